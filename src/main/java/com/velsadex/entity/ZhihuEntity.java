/*
 * Maps a profile with agree and thanks totals, a list of topics and a list of answers to and from
 * org.json objects. parseData reads the scalar keys and then builds one Topic or Answer per array
 * element, each parsing its own object, and getData writes the same keys into a new JSONObject
 * with arrays in list order. Every field starts as an empty string, zero or empty list, and JSON
 * errors are printed and swallowed, so a failed parse leaves a partly filled entity with no signal
 * to the caller.
 */
package com.velsadex.entity;

import com.velsadex.entity.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @ClassName: ZhihuEntity
 * @Description: 知乎分享实体
 */
public class ZhihuEntity extends BaseEntity<JSONObject> {

	private static final long serialVersionUID = 1L;
	private String homepage;
	private String name;
	private String avatar;
	private int agree;
	private int thanks;
	/**
	 * Filled by parseData in array order and returned as is by the getters.
	 */
	private List<Topic> topics;
	private List<Answer> answers;

	public ZhihuEntity() {
		homepage = "";
		name = "";
		avatar = "";
		agree = 0;
		thanks = 0;
		topics = new ArrayList<Topic>();
		answers = new ArrayList<Answer>();
	}

	@Override
	public void parseData(JSONObject jsonObject) {
		// The first missing or mistyped key stops the parse: with "answers" absent, the scalars
		// and topics are set but answers keeps its old contents.
		try {
			homepage = jsonObject.getString("homepage");
			name = jsonObject.getString("name");
			avatar = jsonObject.getString("avatar");
			agree = jsonObject.getInt("agree");
			thanks = jsonObject.getInt("thanks");
			JSONArray topicArray = jsonObject.getJSONArray("topics");
			// Appends without clearing: parsing the same object twice on one instance doubles both
			// lists, so three topics become six.
			for (int i = 0; i < topicArray.length(); i++) {
				Topic topic = new Topic();
				// Topic.parseData catches its own errors, so a topic lacking a key is still added
				// with the fields read before the failure.
				topic.parseData(topicArray.getJSONObject(i));
				topics.add(topic);
			}
			JSONArray answerArray = jsonObject.getJSONArray("answers");
			for (int i = 0; i < answerArray.length(); i++) {
				Answer answer = new Answer();
				answer.parseData(answerArray.getJSONObject(i));
				answers.add(answer);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public JSONObject getData() {
		// The output uses the same keys as parseData, so feeding it back into a new ZhihuEntity
		// restores every field written here.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("homepage", homepage);
			jsonObject.put("name", name);
			jsonObject.put("avatar", avatar);
			jsonObject.put("agree", agree);
			jsonObject.put("thanks", thanks);
			JSONArray topicArray = new JSONArray();
			for (int i = 0; i < topics.size(); i++) {
				topicArray.put(topics.get(i).getData());
			}
			jsonObject.put("topics", topicArray);
			JSONArray answerArray = new JSONArray();
			for (int i = 0; i < answers.size(); i++) {
				answerArray.put(answers.get(i).getData());
			}
			jsonObject.put("answers", answerArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	public String getHomepage() {
		return homepage;
	}

	public void setHomepage(String homepage) {
		this.homepage = homepage;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public int getAgree() {
		return agree;
	}

	public void setAgree(int agree) {
		this.agree = agree;
	}

	public int getThanks() {
		return thanks;
	}

	public void setThanks(int thanks) {
		this.thanks = thanks;
	}

	public List<Topic> getTopics() {
		return topics;
	}

	public void setTopics(List<Topic> topics) {
		this.topics = topics;
	}

	public List<Answer> getAnswers() {
		return answers;
	}

	public void setAnswers(List<Answer> answers) {
		this.answers = answers;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public static class Topic extends BaseEntity<JSONObject> {

		private static final long serialVersionUID = 1L;
		private int topic_id;
		private String href;
		private String title;
		private String image;
		private int agree;
		private int comment;
		/**
		 * The key "orign_url" is used as spelled in both parseData and getData, so JSON must carry
		 * that exact key to round-trip.
		 */
		private String orign_url;

		public Topic() {
			topic_id = 0;
			href = "";
			title = "";
			image = "";
			agree = 0;
			comment = 0;
			orign_url = "";
		}

		@Override
		public void parseData(JSONObject jsonObject) {
			try {
				// Read with getInt, so a non-numeric value stops the parse before href and every
				// later field, leaving them as they were.
				topic_id = jsonObject.getInt("topic_id");
				href = jsonObject.getString("href");
				title = jsonObject.getString("title");
				image = jsonObject.getString("image");
				agree = jsonObject.getInt("agree");
				comment = jsonObject.getInt("comment");
				orign_url = jsonObject.getString("orign_url");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public JSONObject getData() {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("topic_id", topic_id);
				jsonObject.put("href", href);
				jsonObject.put("title", title);
				jsonObject.put("image", image);
				jsonObject.put("agree", agree);
				jsonObject.put("comment", comment);
				jsonObject.put("orign_url", orign_url);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return jsonObject;
		}

		public int getTopic_id() {
			return topic_id;
		}

		public void setTopic_id(int topic_id) {
			this.topic_id = topic_id;
		}

		public String getHref() {
			return href;
		}

		public void setHref(String href) {
			this.href = href;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getImage() {
			return image;
		}

		public void setImage(String image) {
			this.image = image;
		}

		public int getAgree() {
			return agree;
		}

		public void setAgree(int agree) {
			this.agree = agree;
		}

		public int getComment() {
			return comment;
		}

		public void setComment(int comment) {
			this.comment = comment;
		}

		public String getOrign_url() {
			return orign_url;
		}

		public void setOrign_url(String orign_url) {
			this.orign_url = orign_url;
		}

		public static long getSerialversionuid() {
			return serialVersionUID;
		}
	}

	;

	public static class Answer extends BaseEntity<JSONObject> {

		private static final long serialVersionUID = 1L;
		private String question;
		private String url;
		/**
		 * Not read by parseData or written by getData, so it is false on any Answer built from
		 * JSON and lost when serialized.
		 */
		private boolean selected;
		private String summary;
		private int agree;

		public Answer() {
			question = "";
			url = "";
			selected = false;
			summary = "";
			agree = 0;
		}

		@Override
		public void parseData(JSONObject jsonObject) {
			try {
				// Reads question, url, summary and agree in that order; a failure at one key
				// leaves that one and the rest unchanged.
				question = jsonObject.getString("question");
				url = jsonObject.getString("url");
				summary = jsonObject.getString("summary");
				agree = jsonObject.getInt("agree");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public JSONObject getData() {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("question", question);
				jsonObject.put("url", url);
				jsonObject.put("summary", summary);
				jsonObject.put("agree", agree);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return jsonObject;
		}

		public boolean isSelected() {
			return selected;
		}

		public void setSelected(boolean selected) {
			this.selected = selected;
		}

		public String getQuestion() {
			return question;
		}

		public void setQuestion(String question) {
			this.question = question;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getSummary() {
			return summary;
		}

		public void setSummary(String summary) {
			this.summary = summary;
		}

		public int getAgree() {
			return agree;
		}

		public void setAgree(int agree) {
			this.agree = agree;
		}

		public static long getSerialversionuid() {
			return serialVersionUID;
		}

	}

}
