/*
 * Sends a form-encoded POST whose single JsonInfo field carries the caller's params string, using
 * commons-httpclient, and returns the response body as a string. The host, port and scheme are
 * fixed on the client, and urlmethod goes to PostMethod as the request URI. Any status other than
 * 200, or any exception, yields null, and the connection is released on every path.
 */
package com.bribetor.emp.util;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.params.HttpMethodParams;

public class DoucumentResHttpCliet {

    public static String getPostMethod(String urlmethod, String params, String Encoding){     
        HttpClient httpClient = new HttpClient();
        PostMethod postmethod = null;
       
        try {

            httpClient.getHostConfiguration().setHost("203.0.113.10",8081,"http");
            // 系统代理设置（http.proxyHost/http.proxyPort），commons-httpclient 自己不读
            if (System.getProperty("http.proxyHost") != null) {
                httpClient.getHostConfiguration().setProxy(System.getProperty("http.proxyHost"),
                        Integer.getInteger("http.proxyPort", 80));
            }
            postmethod = new PostMethod(urlmethod);
            NameValuePair nameValuePair = new NameValuePair("JsonInfo",params);
            postmethod.setRequestBody(new NameValuePair[] {nameValuePair});
            
            // Encoding sets the charset used to encode the form body.
            postmethod.getParams().setParameter(
                    HttpMethodParams.HTTP_CONTENT_CHARSET, Encoding);
                    httpClient.setConnectionTimeout(5000);
            int statusCode = httpClient.executeMethod(postmethod);
            // Only HTTP 200 counts as success; redirects and error statuses give null.
            if(statusCode!=HttpStatus.SC_OK)
                return null;
            {               
                return postmethod.getResponseBodyAsString();
            }
        } catch (Exception e) {         
            e.printStackTrace();
            return null;
        }
        finally{
            // postmethod is null only when the failure happened before it was created.
            if (postmethod != null) {
                postmethod.releaseConnection();
            }
        }
    }
}
