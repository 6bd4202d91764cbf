// Shared by the device stand-ins in stubs/: where a device path points on this machine. With the
// system property stubs.dev set, /dev/NAME is that folder's NAME; unset, the real path.
package stubs;

import java.io.File;

public final class Dev {
    private Dev() {
    }

    public static File folder() {
        String dir = System.getProperty("stubs.dev");
        return new File(dir == null ? "/dev" : dir);
    }

    public static File file(String devicePath) {
        return System.getProperty("stubs.dev") == null ? new File(devicePath)
                : new File(folder(), new File(devicePath).getName());
    }
}
