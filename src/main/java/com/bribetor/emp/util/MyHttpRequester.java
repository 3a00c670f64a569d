package com.bribetor.emp.util;

import com.bribetor.emp.net.SocketHttpRequester;

/**
 * The same form POST as net.SocketHttpRequester.post(String, Map, String), under the name
 * some clients import.
 */
public class MyHttpRequester extends SocketHttpRequester {
}
