/*
 * Holds a three-part version number and compares it part by part, so a version read from text can
 * be checked against a minimum. fromStringSafe turns dotted text into an instance and maps
 * anything unreadable to 0.0.0. isGreaterOrEqual then decides by the first part that differs.
 */
package com.gartaria.android.core.versionning;

/**
 * A major.minor.patch version, compared part by part.
 */
public class GartaRiaVersion {
    private final int major;
    private final int minor;
    private final int patch;

    public GartaRiaVersion(int major, int minor, int patch) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
    }

    /**
     * Reads "1.2.3", "1.2" or "1"; text that does not parse gives 0.0.0.
     */
    public static GartaRiaVersion fromStringSafe(String version) {
        try {
            String[] parts = version.trim().split("\\.");
            if (parts.length > 3) {
                return new GartaRiaVersion(0, 0, 0);
            }
            // Parts missing from shorter text stay 0, so "1.2" reads as 1.2.0.
            int[] numbers = new int[3];
            for (int i = 0; i < parts.length; i++) {
                numbers[i] = Integer.parseInt(parts[i]);
            }
            return new GartaRiaVersion(numbers[0], numbers[1], numbers[2]);
        } catch (RuntimeException e) {
            return new GartaRiaVersion(0, 0, 0);
        }
    }

    public boolean isGreaterOrEqual(GartaRiaVersion other) {
        // Example: 1.4.0 against 1.3.9 is decided at minor, where 4 > 3 gives true. Equal versions
        // give true through the >= on patch.
        if (major != other.major) return major > other.major;
        if (minor != other.minor) return minor > other.minor;
        return patch >= other.patch;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof GartaRiaVersion)) return false;
        GartaRiaVersion that = (GartaRiaVersion) o;
        return major == that.major && minor == that.minor && patch == that.patch;
    }

    @Override
    public int hashCode() {
        return (major * 31 + minor) * 31 + patch;
    }

    @Override
    public String toString() {
        return major + "." + minor + "." + patch;
    }
}
