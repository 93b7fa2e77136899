/*
 * Holds an immutable three-part version number. It parses dotted text into a Version, orders
 * versions by major, then minor, then patch, and bases equals, hashCode and toString on those same
 * three ints, so versions that compare as equal are also equal.
 */
package de.fennolia.sportbildplus.utils;

/**
 * A major.minor.patch version, ordered by its parts.
 */
public class Version implements Comparable<Version> {
    private final int _major;
    private final int _minor;
    private final int _patch;

    public Version(int major, int minor) {
        this(major, minor, 0);
    }

    public Version(int major, int minor, int patch) {
        _major = major;
        _minor = minor;
        _patch = patch;
    }

    /** Parses "1.7" or "2.0.1"; missing parts are 0. Throws NumberFormatException on bad input. */
    public static Version parse(String version) {
        // Example: "1.7" splits into ["1","7"], which gives 1.7.0. Empty text makes parseInt
        // throw, and any parts after the third are ignored.
        String[] parts = version.trim().split("\\.");
        return new Version(Integer.parseInt(parts[0]),
                           parts.length > 1 ? Integer.parseInt(parts[1]) : 0,
                           parts.length > 2 ? Integer.parseInt(parts[2]) : 0);
    }

    /**
     * Example: 1.7.0 against 1.6.9 has equal majors and 7 > 6 in the minor, so the result is 1 and
     * the patch is never compared.
     */
    @Override
    public int compareTo(Version other) {
        if (_major != other._major) {
            return _major < other._major ? -1 : 1;
        }
        if (_minor != other._minor) {
            return _minor < other._minor ? -1 : 1;
        }
        return _patch == other._patch ? 0 : (_patch < other._patch ? -1 : 1);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Version && compareTo((Version) other) == 0;
    }

    @Override
    public int hashCode() {
        return (_major * 31 + _minor) * 31 + _patch;
    }

    @Override
    public String toString() {
        return _major + "." + _minor + "." + _patch;
    }
}
