/*
 * Answers an HTTP authentication challenge from OkHttp by retrying the request with Basic
 * credentials built from a fixed username and password.
 */
package msa.apps.podcastplayer.itunes;

import okhttp3.Authenticator;
import okhttp3.Credentials;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

final class ProxyAuthenticator implements Authenticator {

    final String username;
    final String password;
    
    ProxyAuthenticator(String username, String password) {
        this.username = username;
        this.password = password;
    }

    @Override
    public Request authenticate(Route route, Response response) {
      try{
        String credential = Credentials.basic(username, password);
        // If the failed request already carried these exact credentials, returning null tells
        // OkHttp to give up rather than retry them without end.
        if (credential.equals(response.request().header("Authorization"))) {
          return null;
        }
        return response.request().newBuilder()
            .header("Authorization", credential)
            .build();
      }catch(Exception er){
        er.printStackTrace();
      }
      return null;
    }
  }
