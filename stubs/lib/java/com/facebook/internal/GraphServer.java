// Stand-in for Facebook's servers, which cannot be reached here: the accounts behind the login screen and a small
// in-process Graph API of users, friends, pictures and posts. The start and tests fill it (reset, addUser, addFriends);
// the rest of the stand-in asks it (logIn, addPost, answer).
package com.facebook.internal;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.FacebookRequestError;
import com.facebook.FacebookSdk;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class GraphServer
{
	static class User
	{
		String id, firstName, lastName;
		int pictureColor;
		final Set<String> friends = new LinkedHashSet<String>();
		final Set<String> granted = new LinkedHashSet<String>();

		String name()
		{
			return firstName + " " + lastName;
		}
	}

	private static final Map<String, User> sUsers = new LinkedHashMap<String, User>();
	private static final Map<String, AccessToken> sTokens = new HashMap<String, AccessToken>();
	// The posts made, by id (console: read by the start and tests)
	public static final Map<String, JSONObject> posts = new LinkedHashMap<String, JSONObject>();

	public static synchronized void reset()
	{
		sUsers.clear();
		sTokens.clear();
		posts.clear();
	}

	// A Facebook account; its profile picture is one colour
	public static synchronized void addUser(String id, String firstName, String lastName, int pictureColor)
	{
		User user = new User();
		user.id = id;
		user.firstName = firstName;
		user.lastName = lastName;
		user.pictureColor = pictureColor;
		sUsers.put(id, user);
	}

	public static synchronized void addFriends(String id, String... friendIds)
	{
		for(String friend : friendIds)
		{
			sUsers.get(id).friends.add(friend);
			sUsers.get(friend).friends.add(id);
		}
	}

	// A person signed in on the login screen as userId and granted what was asked (on top of what was granted before):
	// a new token; null when Facebook has no such account
	public static synchronized AccessToken logIn(String userId, Collection<String> permissions)
	{
		User user = userId == null ? null : sUsers.get(userId);
		if(user == null)
			return null;
		user.granted.addAll(permissions);
		AccessToken token = new AccessToken("EAA" + UUID.randomUUID().toString().replace("-", ""), FacebookSdk.getApplicationId(), userId, user.granted);
		sTokens.put(token.getToken(), token);
		return token;
	}

	// A post on the token's user's feed; answers its id
	public static synchronized String addPost(AccessToken token, Bundle fields)
	{
		User user = sUsers.get(token.getUserId());
		String id = user.id + "_" + (posts.size() + 1);
		JSONObject post = new JSONObject();
		try
		{
			post.put("id", id).put("from", new JSONObject().put("id", user.id).put("name", user.name()));
			for(String key : fields.keySet())
				post.put(key, fields.get(key));
		}
		catch(JSONException e)
		{
			throw new IllegalArgumentException(e);
		}
		posts.put(id, post);
		return id;
	}

	public static synchronized GraphResponse answer(AccessToken token, String path, Bundle params, HttpMethod method)
	{
		if(token == null)
			return error(104, "OAuthException", "An access token is required to request this resource.");
		if(!sTokens.containsKey(token.getToken()))
			return error(190, "OAuthException", "Invalid OAuth access token.");
		String[] parts = path.replaceFirst("^/", "").split("/");
		String id = parts[0].equals("me") ? token.getUserId() : parts[0];
		String edge = parts.length > 1 ? parts[1] : "";
		User user = sUsers.get(id);
		try
		{
			if(method == HttpMethod.GET && edge.isEmpty() && posts.containsKey(id))
				return new GraphResponse(posts.get(id), null);
			if(user == null || parts.length > 2)
				return error(100, "GraphMethodException", "Unsupported " + method.name().toLowerCase() + " request. Object with ID '" + id + "' does not exist.");
			if(method == HttpMethod.POST && edge.equals("feed"))
			{
				if(!id.equals(token.getUserId()) || !token.getPermissions().contains("publish_actions"))
					return error(200, "OAuthException", "(#200) Requires publish_actions permission");
				return new GraphResponse(new JSONObject().put("id", addPost(token, params)), null);
			}
			if(method != HttpMethod.GET)
				return error(100, "GraphMethodException", "Unsupported " + method.name().toLowerCase() + " request.");
			if(edge.isEmpty())
				return new GraphResponse(new JSONObject().put("id", user.id).put("name", user.name()).put("first_name", user.firstName).put("last_name", user.lastName), null);
			if(edge.equals("friends"))
			{
				if(!id.equals(token.getUserId()) || !token.getPermissions().contains("user_friends"))
					return error(200, "OAuthException", "(#200) Requires user_friends permission");
				JSONArray data = new JSONArray();
				for(String friend : user.friends)
					data.put(new JSONObject().put("id", friend).put("name", sUsers.get(friend).name()));
				// Here total_count is the number of friends listed, and the list holds every
				// friend added with addFriends; the Graph API's friends edge lists only friends
				// who also use the app, and its total_count counts all of the person's friends.
				return new GraphResponse(new JSONObject().put("data", data).put("summary", new JSONObject().put("total_count", data.length())), null);
			}
			if(edge.equals("picture"))
			{
				// Answers JSON with data.url, width, height and is_silhouette, which the Graph API
				// gives only when redirect=false is asked, redirecting to the image otherwise; no
				// redirect parameter is read here, and the url is a file URI to a one-colour JPEG
				// written to the app's cache directory.
				int width = params.getInt("width", 50), height = params.getInt("height", 50);
				File file = new File(FacebookSdk.getApplicationContext().getCacheDir(), "fb_" + id + "_" + width + "x" + height + ".jpg");
				Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
				picture.eraseColor(user.pictureColor);
				FileOutputStream out = new FileOutputStream(file);
				picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.close();
				JSONObject data = new JSONObject().put("url", Uri.fromFile(file).toString()).put("width", width).put("height", height).put("is_silhouette", false);
				return new GraphResponse(new JSONObject().put("data", data), null);
			}
			return error(100, "GraphMethodException", "Unknown path components: /" + edge);
		}
		catch(JSONException | IOException e)
		{
			return error(1, "GraphMethodException", e.toString());
		}
	}

	static GraphResponse error(int code, String type, String message)
	{
		return new GraphResponse(null, new FacebookRequestError(code, 0, type, message));
	}
}
