/*
 * Fetches whole HTTP pages as text and checks whether that text contains any of the given area
 * names. Each fetcher uses GET with 5-second connect and read timeouts and returns an empty string
 * on any exception or non-200 status. isNetworkBelongCity tries one page first and falls back to
 * the second only when the first result is blank. readStream is the shared helper that turns a
 * response stream into bytes.
 */
package com.jalrovio.fasiongongzhuchange;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class NetworkUtil {
    /**
     * Closes the stream. On any error it returns a one-byte array holding 0, not an
     * empty one.
     */
    public static byte[] readStream(InputStream inputStream) {
        try{
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = -1;
            while( (len = inputStream.read(buffer)) != -1 ){
                stream.write(buffer,0,len);
            }
            inputStream.close();
            return stream.toByteArray();
        }catch (Exception ex)
        {
            try { inputStream.close(); } catch (Exception e) { }
        }
        return new byte[]{0};
    }

    private static String sohuNetwork()
    {
        try {
            URL url = new URL("http://pv.sohu.com/cityjson");
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setRequestMethod("GET");
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // 获取响应的输入流对象
                InputStream is = connection.getInputStream();
                byte[] data=readStream(is);
                // This page's bytes are decoded as GBK, while ipNetwork decodes its page as UTF-8.
                return new String(data, "GBK");
            }
        }catch (Exception ex)
        {
        }
        return "";
    }

      private static String ipNetwork()
      {
          try {
              URL url = new URL("http://2021.ip138.com/");
              HttpURLConnection connection = (HttpURLConnection) url.openConnection();
              // Browser-like Host, User-Agent and Referer headers are sent with this request.
              connection.setRequestProperty("Host", "2021.ip138.com");
              connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/92.0.4515.131 Safari/537.36");
              connection.setRequestProperty("Referer", "https://www.ip138.com/");
              connection.setConnectTimeout(5000);
              connection.setReadTimeout(5000);
              connection.setRequestMethod("GET");
              if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                  // 获取响应的输入流对象
                  InputStream is = connection.getInputStream();
                  // If reading fails, readStream returns a single 0 byte, which decodes to one NUL
                  // character. trim() strips that character, so callers still treat the result as
                  // blank.
                  byte[] data=readStream(is);
                  return new String(data, "UTF-8");
              }
          }catch (Exception ex)
          {
          }
        return "";
    }
    /**
     * Matching is a plain substring search over the raw page text. It returns on the first match,
     * an empty list gives false, and a null list throws NullPointerException in the loop.
     */
    public static Boolean isNetworkBelongCity(List<String> validAreaList){
          String strIpInfo = NetworkUtil.ipNetwork();
          // The null test never fires here, since both fetchers return "" rather than null.
          if(strIpInfo==null||strIpInfo.trim().length()<=0)
              strIpInfo=NetworkUtil.sohuNetwork();

          for (String validArea:validAreaList
               ) {
              if(strIpInfo.contains(validArea))
                  return true;
          }
          return false;
      }

    /**
     * Returns the raw page text, not a parsed place name, and an empty string when both requests
     * fail.
     */
    public static String getNetworkBelongCity(){
        String strIpInfo = NetworkUtil.ipNetwork();
        // A blank first result triggers one more request to the same page.
        if(strIpInfo==null||strIpInfo.trim().length()<=0)
            strIpInfo=NetworkUtil.ipNetwork();
        return   strIpInfo;
      }
}
