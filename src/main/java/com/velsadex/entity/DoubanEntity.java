/*
 * Holds a user's Douban profile data: homepage, name, avatar, a Collect of book, movie and music
 * counts, a list of DouList entries and a list of Review entries. parseData reads the scalar
 * strings and passes the "count_collect" object to the existing Collect. It then builds one
 * DouList per element of "doulies" and one Review per element of "reviews". getData rebuilds the
 * same shape under the same keys. Each nested type parses and serializes itself and catches its
 * own JSONException, so the outer class only arranges them.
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
 * 封装了与豆瓣相关的信息
 * 
 */
public class DoubanEntity extends BaseEntity<JSONObject>
{
    
    private static final long serialVersionUID = 1L;
    
    // 豆瓣Url地址
    private String homepage = "";
    
    private String name = "";
    
    private String avatar = "";
    
    /**
     * Created up front and reused: parseData fills this instance instead of replacing it, so it is
     * non-null unless setCollect passes in null.
     */
    private Collect collect = new Collect();
    
    /**
     * Mapped to the JSON key "doulies", not "douLists".
     */
    private List<DouList> douLists = new ArrayList<DouList>();
    
    private List<Review> reviews = new ArrayList<Review>();
    
    /**
     * Steps run in order and stop at the first missing key. A missing "count_collect" means
     * neither list is read, and a missing "doulies" means reviews are not read either.
     */
    @Override
    public void parseData(JSONObject model)
    {
        try
        {
            homepage = model.getString("homepage");
            
            name = model.getString("name");
            avatar = model.getString("avatar");
            
            // getJSONObject throws before Collect is touched if the key is absent. Otherwise
            // Collect swallows its own errors, so this line does not stop the lists from being
            // parsed.
            collect.parseData(model.getJSONObject("count_collect"));
            
            JSONArray dous = model.getJSONArray("doulies");
            // Entries are appended to the current lists with nothing cleared first, so parsing
            // into a reused instance keeps older items ahead of the new ones.
            for (int i = 0; i < dous.length(); i++)
            {
                DouList douList = new DouList();
                douList.parseData(dous.getJSONObject(i));
                douLists.add(douList);
            }
            
            JSONArray reviewArray = model.getJSONArray("reviews");
            for (int i = 0; i < reviewArray.length(); i++)
            {
                Review review = new Review();
                review.parseData(reviewArray.getJSONObject(i));
                reviews.add(review);
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Produces a fresh JSONObject whose keys mirror parseData, so the output parses back to the
     * same field values, except for Review's selected flag.
     */
    @Override
    public JSONObject getData()
    {
        JSONObject model = new JSONObject();
        try
        {
            model.put("homepage", homepage);
            
            model.put("name", name);
            model.put("avatar", avatar);
            
            model.put("count_collect", collect.getData());
            
            JSONArray dous = new JSONArray();
            for (int i = 0; i < douLists.size(); i++)
            {
                dous.put(douLists.get(i).getData());
            }
            model.put("doulies", dous);
            
            JSONArray reviewArray = new JSONArray();
            for (int i = 0; i < reviews.size(); i++)
            {
                reviewArray.put(reviews.get(i).getData());
            }
            model.put("reviews", reviewArray);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return model;
    }
    
    public String getHomepage()
    {
        return homepage;
    }
    
    public void setHomepage(String homepage)
    {
        this.homepage = homepage;
    }
    
    public String getName()
    {
        return name;
    }
    
    public void setName(String name)
    {
        this.name = name;
    }
    
    public String getAvatar()
    {
        return avatar;
    }
    
    public void setAvatar(String avatar)
    {
        this.avatar = avatar;
    }
    
    public Collect getCollect()
    {
        return collect;
    }
    
    public void setCollect(Collect collect)
    {
        this.collect = collect;
    }
    
    /**
     * Returns the live list, so edits by the caller show up in the next getData call.
     */
    public List<DouList> getDouLists()
    {
        return douLists;
    }
    
    public void setDouLists(List<DouList> douLists)
    {
        this.douLists = douLists;
    }
    
    public static long getSerialversionuid()
    {
        return serialVersionUID;
    }
    
    public List<Review> getReviews()
    {
        return reviews;
    }
    
    public void setReviews(List<Review> reviews)
    {
        this.reviews = reviews;
    }
    
    /**
     * 收藏的图书,电影,音乐数量
     * 
     */
    public static class Collect extends BaseEntity<JSONObject>
    {
        private static final long serialVersionUID = 1L;
        
        // 图书收藏数量
        private int book = 0;
        // 电影收藏数量
        private int movie = 0;
        // 音乐收藏数量
        private int music = 0;
        
        /**
         * Reads the three counts with getInt. If "movie" is missing, book is already updated while
         * movie and music keep their previous values.
         */
        @Override
        public void parseData(JSONObject model)
        {
            try
            {
                book = model.getInt("book");
                movie = model.getInt("movie");
                music = model.getInt("music");
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        
        /**
         * Writes the three counts under the same keys, building a new object on each call.
         */
        @Override
        public JSONObject getData()
        {
            JSONObject model = new JSONObject();
            try
            {
                model.put("book", book);
                model.put("movie", movie);
                model.put("music", music);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            return model;
        }
        
        public int getBook()
        {
            return book;
        }
        
        public void setBook(int book)
        {
            this.book = book;
        }
        
        public int getMovie()
        {
            return movie;
        }
        
        public void setMovie(int movie)
        {
            this.movie = movie;
        }
        
        public int getMusic()
        {
            return music;
        }
        
        public void setMusic(int music)
        {
            this.music = music;
        }
        
        public static long getSerialversionuid()
        {
            return serialVersionUID;
        }
    }
    
    /**
     * One list entry with a title and a follower count, read from and written to a two-key JSON
     * object.
     */
    public static class DouList extends BaseEntity<JSONObject>
    {
        
        private static final long serialVersionUID = 1L;
        /**
         * 豆列标题
         */
        private String title = "";
        /**
         * 豆列关注人数
         */
        private int follow = 0;
        
        /**
         * Both reads sit in one try block, so a missing "title" skips the follow read as well.
         */
        @Override
        public void parseData(JSONObject model)
        {
            try
            {
                title = model.getString("title");
                follow = model.getInt("follow");
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        
        @Override
        public JSONObject getData()
        {
            JSONObject model = new JSONObject();
            try
            {
                model.put("title", title);
                model.put("follow", follow);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            return model;
        }
        
        public String getTitle()
        {
            return title;
        }
        
        public void setTitle(String title)
        {
            this.title = title;
        }
        
        public int getFollow()
        {
            return follow;
        }
        
        public void setFollow(int follow)
        {
            this.follow = follow;
        }
        
        public static long getSerialversionuid()
        {
            return serialVersionUID;
        }
    }
    
    /**
     * One review: subject, summary text, comment count and link, plus an in-memory selected flag.
     */
    public static class Review extends BaseEntity<JSONObject>
    {
        
        private static final long serialVersionUID = 1L;
        
        /**
         * 影评、书评的文章标题
         */
        private String subject = "";
        
        /**
         * 文章正文部分除html标签的纯文本
         */
        private String summary = "";
        
        /**
         * 评论数量
         */
        private int comment_count = 0;
        
        /**
         * 链接
         */
        private String url = "";
        
        /**
         * Keys are read in the order subject, summary, comment_count, url. The first missing key
         * leaves its field and all later fields at their previous values.
         */
        @Override
        public void parseData(JSONObject model)
        {
            try
            {
                subject = model.getString("subject");
                summary = model.getString("summary");
                comment_count = model.getInt("comment_count");
                url = model.getString("url");
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        
        @Override
        public JSONObject getData()
        {
            JSONObject model = new JSONObject();
            try
            {
                model.put("subject", subject);
                model.put("summary", summary);
                model.put("comment_count", comment_count);
                model.put("url", url);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            return model;
        }
        
        /**
         * Neither JSON method uses this flag. It starts false on every newly parsed Review and is
         * lost on a round trip through getData and parseData.
         */
        private boolean selected = false;
        
        public boolean isSelected()
        {
            return selected;
        }
        
        public void setSelected(boolean selected)
        {
            this.selected = selected;
        }
        
        public String getSubject()
        {
            return subject;
        }
        
        public void setSubject(String subject)
        {
            this.subject = subject;
        }
        
        public String getSummary()
        {
            return summary;
        }
        
        public void setSummary(String summary)
        {
            this.summary = summary;
        }
        
        public int getComment_count()
        {
            return comment_count;
        }
        
        public void setComment_count(int comment_count)
        {
            this.comment_count = comment_count;
        }
        
        public String getUrl()
        {
            return url;
        }
        
        public void setUrl(String url)
        {
            this.url = url;
        }
        
        public static long getSerialversionuid()
        {
            return serialVersionUID;
        }
        
    }
}
