package com.microblink.blinkid.secured;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Loads the native engine once per class loader: from the path in the system property
 * {@code mbengine.library} when it is set, otherwise {@code libmbengine.so} from java.library.path.
 */
public final class NativeLibraryLoader {

    private static boolean loaded;

    private NativeLibraryLoader() {
    }

    public static synchronized void ensureLoaded() {
        if (!loaded) {
            String path = System.getProperty("mbengine.library");
            if (path != null && !path.isEmpty()) {
                try {
                    System.load(path);
                } catch (UnsatisfiedLinkError e) {
                    // A library binds to one class loader; another loader of these classes (a
                    // second test sandbox) loads its own copy.
                    if (e.getMessage() == null || !e.getMessage().contains("another classloader")) {
                        throw e;
                    }
                    System.load(copyOf(path));
                }
            } else {
                System.loadLibrary("mbengine");
            }
            loaded = true;
        }
    }

    private static String copyOf(String path) {
        try {
            File copy = File.createTempFile("mbengine", ".so");
            copy.deleteOnExit();
            Files.copy(new File(path).toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return copy.getAbsolutePath();
        } catch (IOException e) {
            throw new UnsatisfiedLinkError("Cannot copy " + path + ": " + e);
        }
    }
}
