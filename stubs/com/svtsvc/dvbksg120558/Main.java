// Stand-in for the Airpush SDK's Main: empty, the app only uses it as a field type.
package com.svtsvc.dvbksg120558;

public class Main {
}
