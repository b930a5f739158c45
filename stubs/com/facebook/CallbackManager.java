// Stand-in for the Facebook SDK's CallbackManager: empty, the app only uses it as a field type.
package com.facebook;

public interface CallbackManager {
}
