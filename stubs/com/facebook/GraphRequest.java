// Stand-in for the Facebook SDK's Graph API request; Facebook's servers can't be had here. It
// answers on the main thread from a small in-memory graph: "me" is the token's user, "me/friends"
// the friends that a caller gave that user with addFriend, and a POST (which needs publish_actions) is
// kept as a post. A request without a token fails, and dropConnections(n) makes the next n
// requests fail as a dropped connection does.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.EOFException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

public class GraphRequest {
    private static final String TAG = "GraphRequest";

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private static final Map<String, List<String>> friends = new HashMap<>();
    private static final List<String> posts = new ArrayList<>();
    private static int droppedConnections;

    private final AccessToken accessToken;
    private final String graphPath;
    private final Bundle parameters;
    private final HttpMethod httpMethod;
    private final Callback callback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath.startsWith("/") ? graphPath.substring(1) : graphPath;
        this.parameters = parameters == null ? new Bundle() : parameters;
        this.httpMethod = httpMethod;
        this.callback = callback;
    }

    public static void addFriend(String userId, String friendId) {
        friends.computeIfAbsent(userId, id -> new ArrayList<>()).add(friendId);
    }

    public static void dropConnections(int count) {
        droppedConnections = count;
    }

    /** The kept posts, each as "path {parameters}". */
    public static List<String> getPosts() {
        return posts;
    }

    /**
     * Unlike the Facebook SDK, whose executeAsync sends the request over the network in the
     * background and returns a GraphRequestAsyncTask, this stub works out the response at once
     * from memory and returns nothing. Only the callback is deferred, posted to the main looper.
     */
    public void executeAsync() {
        String request = graphPath + " " + describe(parameters);
        Log.d(TAG, httpMethod + " " + request);
        final GraphResponse response = answer(request);
        new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(response));
    }

    private GraphResponse answer(String request) {
        if (droppedConnections > 0) {
            droppedConnections--;
            return fail(new FacebookException("connection dropped", new EOFException()));
        }
        if (accessToken == null) {
            return fail(new FacebookException("an access token is required"));
        }
        try {
            if (httpMethod == HttpMethod.POST) {
                if (!accessToken.getPermissions().contains("publish_actions")) {
                    return fail(new FacebookException("publish_actions is required"));
                }
                posts.add(request);
                return new GraphResponse(new JSONObject().put("id", String.valueOf(posts.size())), null);
            }
            if (graphPath.equals("me")) {
                return new GraphResponse(new JSONObject().put("id", accessToken.getUserId()), null);
            }
            if (graphPath.equals("me/friends")) {
                JSONArray data = new JSONArray();
                for (String friend : friends.getOrDefault(accessToken.getUserId(), new ArrayList<>())) {
                    data.put(new JSONObject().put("id", friend));
                }
                return new GraphResponse(new JSONObject().put("data", data), null);
            }
        } catch (JSONException e) {
            return fail(new FacebookException(e.getMessage()));
        }
        return fail(new FacebookException("unknown path " + graphPath));
    }

    private static GraphResponse fail(FacebookException exception) {
        return new GraphResponse(null, new FacebookRequestError(exception));
    }

    private static String describe(Bundle parameters) {
        List<String> pairs = new ArrayList<>();
        for (String key : new TreeSet<>(parameters.keySet())) {
            Object value = parameters.get(key);
            pairs.add(key + "=" + (value instanceof byte[] ? ((byte[]) value).length + " bytes" : value));
        }
        return pairs.toString();
    }
}
