/*
 * Album handlers of the back-end server replacement (see ReplacementServer): UpdateAlbumRequest
 * replaces the user's album (new pictures are the user's uploads, named by their id);
 * CreatePosterRequest draws a poster, the picture with the slogan and highlights on a band at its
 * foot, and stores it as the user's upload.
 */
package com.velsadex.server;

import com.velsadex.server.ReplacementServer.Call;
import com.velsadex.server.ReplacementServer.Fail;
import com.velsadex.server.ReplacementServer.Handler;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

final class AlbumHandlers {

	private static final int POSTER_SIZE = 640;

	private AlbumHandlers() {
	}

	static void register(ReplacementServer server) {
		server.register("UpdateAlbumRequest", new Handler() {
			@Override
			public Object handle(Call call) throws Fail {
				Store.User user = call.user();
				JSONArray album = call.params.optJSONArray("album");
				if (album == null) {
					throw new Fail(ReplacementServer.BAD_PARAMS, "缺少参数 album");
				}
				// 有 id 的是本人上传的图片，地址取上传的；没有 id 的(种子数据的)照旧
				for (int i = 0; i < album.length(); i++) {
					JSONObject picture = album.optJSONObject(i);
					int id = picture == null ? -1 : picture.optInt("id");
					Store.Upload upload = Store.upload(id);
					if (id < 0 || id > 0 && (upload == null || upload.userId != user.id)) {
						throw new Fail(ReplacementServer.BAD_PARAMS, "没有这张图片");
					}
					if (upload != null) {
						Store.putAll(picture, "url", upload.url, "thumb_url", upload.url);
					}
				}
				if (!call.text("album_style").isEmpty()) {
					user.albumStyle = call.number("album_style");
				}
				user.album = album;
				return Store.info(user);
			}
		});
		server.register("CreatePosterRequest", new Handler() {
			@Override
			public Object handle(Call call) throws Fail {
				Store.User user = call.user();
				JSONObject info = call.params.optJSONObject("poster_info");
				String files = call.baseUrl() + "files/";
				String url = info == null ? "" : info.optString("image_url");
				byte[] picture = url.startsWith(files) ? Store.file(url.substring(files.length())) : null;
				if (picture == null) {
					throw new Fail(ReplacementServer.BAD_PARAMS, "没有这张图片");
				}
				return Store.addUpload(user.id, ".png", call.baseUrl(), poster(picture,
						join(info.optJSONArray("slogan"), " "), join(info.optJSONArray("highlights"), " · "))).url;
			}
		});
	}

	/** 海报的 PNG：图片(解不出时为灰底)铺满，底部半透明的条上写口号和亮点 */
	private static byte[] poster(byte[] picture, String slogan, String highlights) {
		BufferedImage poster = new BufferedImage(POSTER_SIZE, POSTER_SIZE, BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics = poster.createGraphics();
		try {
			BufferedImage image = ImageIO.read(new ByteArrayInputStream(picture));
			graphics.setColor(Color.GRAY);
			graphics.fillRect(0, 0, POSTER_SIZE, POSTER_SIZE);
			graphics.drawImage(image, 0, 0, POSTER_SIZE, POSTER_SIZE, null);
			graphics.setColor(new Color(0, 0, 0, 128));
			graphics.fillRect(0, POSTER_SIZE - 160, POSTER_SIZE, 160);
			graphics.setColor(Color.WHITE);
			graphics.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 40));
			graphics.drawString(slogan, 32, POSTER_SIZE - 96);
			graphics.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 26));
			graphics.drawString(highlights, 32, POSTER_SIZE - 44);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(poster, "png", out);
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		} finally {
			graphics.dispose();
		}
	}

	private static String join(JSONArray words, String separator) {
		StringBuilder text = new StringBuilder();
		for (int i = 0; words != null && i < words.length(); i++) {
			text.append(i > 0 ? separator : "").append(words.optString(i));
		}
		return text.toString();
	}
}
