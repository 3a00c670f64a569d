/*
 * Posts a parameter string to a URL on a fixed HTTP server with Apache Commons HttpClient and
 * returns the response body. All three methods follow the same steps: set the host and port, add
 * the JVM proxy if one is set, send params as the form field JsonInfo in the given charset, and
 * return the body only on status 200. The first two are identical; the third targets a different
 * host. Every failure returns null, so callers cannot tell a bad status from an exception.
 */
package com.bribetor.emp.net;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.params.HttpMethodParams;

public class DoucumentResHttpCliet {
	
    /**
    * 用post方式提交数据
    * @return
    */
    public static String getPostMethod(String urlmethod, String params,String Encoding){
         // A new client is made for each call, so no connections or settings are shared between
         // calls.
         HttpClient httpClient = new HttpClient();
         HttpMethod  method = null;
         int statusCode = 0;

         try{
        	 // Because the host is set here, a relative urlmethod is sent to this host on port
        	 // 8081.
        	 httpClient.getHostConfiguration().setHost("203.0.113.10",8081, "http");
        	 // commons-httpclient ignores the JVM's proxy setting (http.proxyHost/Port): follow it here
        	 if (System.getProperty("http.proxyHost") != null) {
        	 	 // With http.proxyHost set and http.proxyPort absent or not a number,
        	 	 // Integer.getInteger falls back to port 80.
        	 	 httpClient.getHostConfiguration().setProxy(System.getProperty("http.proxyHost"), Integer.getInteger("http.proxyPort", 80));
        	 }
             // 实例化HTTP method POST请求
             PostMethod postmethod = new PostMethod(urlmethod) ;
             // 参数设置
             NameValuePair jsonInfo = new NameValuePair("JsonInfo",params);
             postmethod.setRequestBody(new NameValuePair[] { jsonInfo});
             // Encoding names the charset for the form body; for example, UTF-8 sends non-ASCII
             // text as UTF-8 bytes.
             postmethod.getParams().setParameter(HttpMethodParams.HTTP_CONTENT_CHARSET, Encoding);
             method = postmethod;
             // Limits only how long connecting may take, 5000 ms; this method sets no read
             // timeout.
             httpClient.setConnectionTimeout(5*1000);
             // 发送请求并接收返回数据
             statusCode = httpClient.executeMethod(method);

             // Any status other than 200, including redirects and 204, returns null before the
             // body is read.
             if (statusCode != HttpStatus.SC_OK){
            	 return null;
             }
             // The body must be read here, before releaseConnection runs in finally.
             return method.getResponseBodyAsString();
        } catch (Exception e){
            e.printStackTrace();       
        } finally{
       	 // method is null only if the failure came before it was assigned, for example in the
       	 // PostMethod constructor.
       	 if (method != null) {
       		 method.releaseConnection();
       	 }
        }
    	 // Reached only after an exception; the error has been printed and the caller gets null.
    	 return null;
   }
    
    /**
     * 用post方式提交数据
     * @return
     */
     public static String getPostMethodBanbantong(String urlmethod, String params,String Encoding){
          HttpClient httpClient = new HttpClient();
          HttpMethod  method = null;
          int statusCode = 0;

          try{
         	 // Same host and steps as getPostMethod.
         	 httpClient.getHostConfiguration().setHost("203.0.113.10",8081, "http");
         	 // commons-httpclient ignores the JVM's proxy setting (http.proxyHost/Port): follow it here
         	 if (System.getProperty("http.proxyHost") != null) {
         	 	 httpClient.getHostConfiguration().setProxy(System.getProperty("http.proxyHost"), Integer.getInteger("http.proxyPort", 80));
         	 }
              // 实例化HTTP method POST请求
              PostMethod postmethod = new PostMethod(urlmethod) ;
              // 参数设置
              NameValuePair jsonInfo = new NameValuePair("JsonInfo",params);
              postmethod.setRequestBody(new NameValuePair[] { jsonInfo});
              postmethod.getParams().setParameter(HttpMethodParams.HTTP_CONTENT_CHARSET, Encoding);
              method = postmethod;
              httpClient.setConnectionTimeout(5*1000);
              // 发送请求并接收返回数据
              statusCode = httpClient.executeMethod(method);

              if (statusCode != HttpStatus.SC_OK){
             	 return null;
              }
              return method.getResponseBodyAsString();
         } catch (Exception e){
             e.printStackTrace();       
         } finally{
        	 if (method != null) {
        		 method.releaseConnection();
        	 }
         }
     	 return null;
    }
     
     /**
      * 用post方式提交数据
      * @return
      */
      public static String getPostMethodPayment(String urlmethod, String params,String Encoding){
           HttpClient httpClient = new HttpClient();
           HttpMethod  method = null;
           int response = 0;

           try{
          	 // The only difference from the other two methods is this fixed host; the port is the
          	 // same.
          	 httpClient.getHostConfiguration().setHost("203.0.113.11",8081, "http");
          	 // commons-httpclient ignores the JVM's proxy setting (http.proxyHost/Port): follow it here
          	 if (System.getProperty("http.proxyHost") != null) {
          		 httpClient.getHostConfiguration().setProxy(System.getProperty("http.proxyHost"), Integer.getInteger("http.proxyPort", 80));
          	 }
               // 实例化HTTP method POST请求
               PostMethod postmethod = new PostMethod(urlmethod) ;
               // 参数设置
               NameValuePair simcard = new NameValuePair("JsonInfo",params);
               postmethod.setRequestBody(new NameValuePair[] { simcard});
               postmethod.getParams().setParameter(HttpMethodParams.HTTP_CONTENT_CHARSET, Encoding);
               method = postmethod;
               httpClient.setConnectionTimeout(5*1000);
               // 发送请求并接收返回数据
               response = httpClient.executeMethod(method);

               if (response != HttpStatus.SC_OK){
              	 return null;
               }
               return method.getResponseBodyAsString();
          } catch (Exception e){
              e.printStackTrace();       
          } finally{
         	 if (method != null) {
         		 method.releaseConnection();
         	 }
          }
      	 return null;
     }
}
