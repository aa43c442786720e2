// Stand-in for the SecureKeys library's store of the app's hidden keys. It holds no key: every
// name gives an empty string.
package com.u.securekeys;

public final class SecureEnvironment {
    public static String getString(String name) {
        return "";
    }
}
