/*
 * Queries the podcast directory service and opens podcast feed streams over HTTP. lookupPodcast
 * and searchPodcasts build query URLs on directoryBaseUrl, parse the JSON with org.json and map
 * each podcast entry onto a Podcast. openFeedStream tries up to three ways to open a feed in turn:
 * OkHttp, a plain HttpURLConnection, then one sending browser-like headers. Failures are logged
 * and turned into null or a shorter result list rather than thrown. User info is stripped from
 * URLs before they are logged.
 */
package msa.apps.podcastplayer.itunes;

import android.os.Build;
import android.util.Base64;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import msa.apps.podcastplayer.model.AuthConfig;
import msa.apps.podcastplayer.model.AuthType;
import msa.apps.podcastplayer.model.Podcast;
import msa.apps.podcastplayer.utility.DateUtils2;
import msa.apps.podcastplayer.utility.Logger;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class ItunesApi {

    /**
     * The podcast directory's host; the system property directory.base.url points it elsewhere
     * (such as the stand-in server in stubs/).
     */
    public static String directoryBaseUrl() {
        // The property is read on every call, so setting it takes effect for the next request.
        return System.getProperty("directory.base.url", "https://itunes.apple.com");
    }
    
    /**
     * Uses a 30 s connect and 60 s read timeout. User info in the URL, such as user:pass, is sent
     * as a Basic Authorization header, and NO_WRAP keeps that value free of line breaks. The
     * caller must close the returned stream.
     */
    private static InputStream openUrlStream(String xmlurl) {
        try {
            
          URL url = new URL(xmlurl);
        HttpURLConnection con = (HttpURLConnection) url.openConnection();
        con.setConnectTimeout(30 * 1000);
        con.setReadTimeout(60 * 1000);
        if(url.getUserInfo()!=null){
          String credentials = url.getUserInfo();
          String basicAuth = "Basic " + new String(Base64.encodeToString( credentials.getBytes(), Base64.NO_WRAP ));
          con.setRequestProperty("Authorization", basicAuth);
        }
        con.connect();
          return con.getInputStream();
        } catch (Exception e) {
            Logger.error("fetchXMLURLConnection xmlurl failed: " + withoutUserInfo(xmlurl));
            e.printStackTrace();
        }
        return null;
    }

    private static String withoutUserInfo(String u) {
        try {
            String info = new URL(u).getUserInfo();
            return info == null ? u : u.replace(info + "@", "");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * For HTTP auth, toUrlWithCredentials supplies the URL used by every attempt, and OkHttp also
     * gets the username and password through an authenticator. The proxy flag only decides whether
     * OkHttp sends the device User-Agent. Returns null when all three attempts fail.
     */
    public static InputStream openFeedStream(String url, AuthConfig auth, boolean proxy) {
      String authUrl = null;
      if(auth!=null && auth.getType()==AuthType.HTTP){
        authUrl = auth.toUrlWithCredentials(url);
      }else{
        authUrl = url;
      }
      InputStream input = null;
      try{
        input = openOkHttpStream(authUrl, auth, proxy);
      }catch(Exception er){
        er.printStackTrace();
      }
        // Each fallback runs only when the previous attempt returned null or threw.
        if (input == null) {
            try{
            input = openUrlStream(authUrl);
            }catch(Exception er){
              er.printStackTrace();
            }
        }
        if (input == null) {
          try{
              input = openUrlStreamAgent(authUrl);
          }catch(Exception er){
            er.printStackTrace();
          }
        }
        return input;
    }

    /**
     * Example: id 123 with no genre queries "<base>/lookup?id=123&entity=podcast"; a genre goes in
     * as a path segment before /lookup. Only the first result is read, and it must have kind
     * "podcast" and a feedUrl. A missing required field, an empty results array or an HTTP error
     * all give null.
     */
    public static Podcast lookupPodcast(String podcastId, String podcastGenre) {
      try {

        String searchAPIString;
        if (podcastGenre == null) {
          searchAPIString = directoryBaseUrl() + "/lookup?id="
              + podcastId + "&entity=podcast";
        } else {
          searchAPIString = directoryBaseUrl() + "/" + podcastGenre
              + "/lookup?id=" + podcastId + "&entity=podcast";

        }
        Request.Builder builder = new Request.Builder()
            .url(new URL(searchAPIString));

        Request request = builder.build();

        OkHttpClient client2 = new OkHttpClient();

        Response response = client2.newCall(request).execute();

        if (!response.isSuccessful()) {
          Logger.error("Error " + response.code()
              + " while retrieving searchAPIString from "
              + searchAPIString);
          response.close();
        } else {

          // string() reads the whole body and closes it, so this path needs no explicit close.
          JSONObject json = new JSONObject(response.body().string());
          if (json.optJSONArray("results") instanceof JSONArray) {
            JSONObject j = json.getJSONArray("results")
                .getJSONObject(0);
            String kind = j.optString("kind");
            if ("podcast".equals(kind)) {
              String author = null;
              if (!j.isNull("artistName")) {
                author = j.getString("artistName");
              }
              if (j.isNull("feedUrl")) {
                return null;
              }
              String title = j.getString("collectionName");
              String xmlUrl = j.getString("feedUrl");
              String smallArtworkUrl60 = j
                  .getString("artworkUrl60");
              String largeArtworkUrl = j
                  .getString("artworkUrl600");
              String lastE = j.getString("releaseDate");
              Podcast p = new Podcast();
              p.setTitle(title);
              // The feedUrl value is stored with setImageUrl, artworkUrl60 with setSubtitle and
              // artworkUrl600 with setCustomTitle. searchPodcasts uses the same mapping, so code
              // reading these Podcast fields must match it.
              p.setImageUrl(xmlUrl);
              p.setAuthor(author);
              p.setSubtitle(smallArtworkUrl60);
              p.setCustomTitle(largeArtworkUrl);

              long DateObj = DateUtils2.parseDate(lastE);
              p.setLastEpisodeDate(DateObj);

              return p;
            }
          }
        }
      } catch (Exception ex) {
        ex.printStackTrace();
      }
      return null;
    }
    
    private static InputStream openUrlStreamAgent(String xmlurl) {
      try {
          
        URL url = new URL(xmlurl);
      HttpURLConnection con = (HttpURLConnection) url.openConnection();
      con.setConnectTimeout(30 * 1000);
      con.setReadTimeout(60 * 1000);
      if(url.getUserInfo()!=null){
        String credentials = url.getUserInfo();
        String basicAuth = "Basic " + new String(Base64.encodeToString( credentials.getBytes(), Base64.NO_WRAP ));
        con.setRequestProperty("Authorization", basicAuth);
      }
      con.setRequestProperty("User-Agent","Mozilla/5.0 ( compatible )");
      con.setRequestProperty("Accept","*/*");
      con.connect();
      
        return con.getInputStream();
      } catch (Exception e) {
        Logger.error("fetchXMLURLConnectionEx xmlurl failed: " + withoutUserInfo(xmlurl));
        e.printStackTrace();
      }
      return null;
  }
    /**
     * Builds a new client on each call. The authenticator is attached only for HTTP auth with a
     * non-empty username and a non-null password. A non-2xx reply closes the response and returns
     * null. On success the body stream is returned open, and closing it releases the response.
     */
    private static InputStream openOkHttpStream(String importUrl, AuthConfig auth, boolean agent) {
      try {
        Request.Builder builder = new Request.Builder()
            .url(new URL(importUrl));

        // The header has the form "Mozilla/5.0 (Linux; U; Android <release>;<device>/<build id>)".
        if (agent) {
          String userAgent = "Mozilla/5.0 (Linux; U; " + "Android"
              + " " + Build.VERSION.RELEASE + ";" + Build.DEVICE
              + "/" + Build.ID + ")";
          builder = builder.header("User-Agent", userAgent);
        }
        Request request = builder.build();

        OkHttpClient.Builder builder2 = new OkHttpClient.Builder();

        if(auth!=null && auth.getType()==AuthType.HTTP){
          String username = auth.getUsername();
          String password = auth.getPassword();
          if(username!=null && !username.isEmpty() && password!=null){
            builder2.authenticator(new ProxyAuthenticator(username, password));
          }
        }
        OkHttpClient client2 = builder2.build();

        Response response = client2.newCall(request).execute();

        if (!response.isSuccessful()) {
          Logger.error("Error " + response.code()
              + " while retrieving xmlUrl from " + withoutUserInfo(importUrl));
          response.close();
          return null;
        } else {
          return response.body().byteStream();
        }
      } catch (Exception e) {
        Logger.error("fetchXMLOkhttp xmlurl failed: " + withoutUserInfo(importUrl));
        e.printStackTrace();
      }
      return null;
    }
    
    /**
     * Returns null when the service answers with an HTTP error, but an empty or partial list for
     * any other failure, so callers must handle both cases.
     */
    public static List searchPodcasts(String searchtext, String nation){
        List foundList = new ArrayList();
        try{
      
      // URL encoding turns spaces into "+": "true crime" becomes "true+crime".
      String term = URLEncoder.encode(searchtext, "UTF-8");
      String searchAPIString = directoryBaseUrl() + "/search?country=" + nation
          + "&media=podcast&entity=podcast&term=" + term;

      Request.Builder builder = new Request.Builder()
          .url(new URL(searchAPIString));
      
      Request request = builder.build();
      
      OkHttpClient client2 = new OkHttpClient();
      
      Response response = client2.newCall(request).execute();
      
      if (!response.isSuccessful()) {
        Logger.error("Error " + response.code()
            + " while retrieving searchAPIString from "
            + searchAPIString);
        response.close();
        return null;
      }

      JSONObject json = new JSONObject(response.body().string());

      // The value is unused. getString throws when resultCount is absent, and the outer catch then
      // returns the still-empty list.
      json.getString("resultCount");

      if (json.optJSONArray("results") instanceof JSONArray) {
          JSONArray arr = json.getJSONArray("results");
          int s = arr.length();
          for (int i = 0; i < s; i++) {
            // Each result has its own try, so one malformed entry is skipped without losing the
            // others.
            try {
              JSONObject j = arr.getJSONObject(i);
              String kind = j.optString("kind");
              if (!"podcast".equals(kind)) {
                  continue;
              }

              // Entries with a null artistName, collectionName, collectionViewUrl, feedUrl or
              // artworkUrl60 are skipped. collectionId, artworkUrl600 and releaseDate are read
              // with getString, which throws when a key is absent and so also skips the entry.
              if(j.isNull("artistName")){continue;}
              String author = j.getString("artistName");

              if(j.isNull("collectionName")){continue;}
              String title = j.getString("collectionName");

              if(j.isNull("collectionViewUrl")){continue;}
              String collectionView = j.getString("collectionViewUrl");

              if(j.isNull("feedUrl")){continue;}
              String xmlUrl = j.getString("feedUrl");
              
              String id = j.getString("collectionId");

              if(j.isNull("artworkUrl60")){continue;}
              String smallArtworkUrl60 = j.getString("artworkUrl60");
              String largeArtworkUrl = j.getString("artworkUrl600");
              
              String lastE = j.getString("releaseDate");
              Podcast pd = new Podcast();
              pd.setAuthor(author);
              pd.setTitle(title);
              pd.setUrl(collectionView);
              pd.setImageUrl(xmlUrl);
              pd.setSubtitle(smallArtworkUrl60);
              pd.setCustomTitle(largeArtworkUrl);
              
              // collectionId is stored with setFeedUrl, while the feedUrl value went to
              // setImageUrl above.
              pd.setFeedUrl(id);
              long DateObj = DateUtils2.parseDate(lastE);
              pd.setLastEpisodeDate(DateObj);
              foundList.add(pd);
            } catch (Exception er) {
              er.printStackTrace();
            }
          }
      } else {
          return foundList;
      }
        }catch(Exception ex){ex.printStackTrace();}
        
        return foundList;
    }

}
