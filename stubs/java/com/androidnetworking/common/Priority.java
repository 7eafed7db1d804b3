/* Stand-in for Fast Android Networking's Priority (see AndroidNetworking); OkHttp has no priority. */
package com.androidnetworking.common;

public enum Priority {
    MEDIUM
}
