#!/usr/bin/env python3
"""Android resource step of the Maven build (run by exec-maven-plugin at generate-sources).

Unpacks each AAR that Maven copied to target/aar (classes.jar and libs/*.jar into target/classes,
test-only AARs into target/test-classes), runs Debian's aapt on the app's and the AARs' resources
to make R.java and target/resources.ap_, writes an R class for each library package holding the
symbols of its R.txt with the app's ids, and writes the test_config.properties Robolectric reads.
"""
import io, os, re, subprocess, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(ROOT, "target")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
MANIFEST = os.path.join(ROOT, "src", "main", "AndroidManifest.xml")
GEN = os.path.join(TARGET, "generated-sources", "r")


def unpack(aar, classes_dir, res_dir):
    """Extracts an AAR's jars into classes_dir and its res/ into res_dir; returns (package, R.txt)."""
    with zipfile.ZipFile(aar) as z:
        for name in z.namelist():
            if name == "classes.jar" or (name.startswith("libs/") and name.endswith(".jar")):
                with zipfile.ZipFile(io.BytesIO(z.read(name))) as jar:
                    for entry in jar.namelist():
                        if entry.endswith(".class"):
                            jar.extract(entry, classes_dir)
            elif name.startswith("res/") and not name.endswith("/"):
                z.extract(name, res_dir)
        manifest = z.read("AndroidManifest.xml").decode("utf-8")
        package = re.search(r'package="([^"]+)"', manifest).group(1)
        rtxt = z.read("R.txt").decode("utf-8") if "R.txt" in z.namelist() else ""
    return package, rtxt


def write_r(package, rtxt, ids):
    """Writes package.R with the symbols listed in rtxt and the values aapt gave the app."""
    classes = {}
    for line in rtxt.splitlines():
        parts = line.split(" ", 3)
        if len(parts) == 4 and (parts[1], parts[2]) in ids:
            classes.setdefault(parts[1], []).append((parts[0], parts[2], ids[(parts[1], parts[2])]))
    out = ["package %s;" % package, "public final class R {"]
    for kind, fields in sorted(classes.items()):
        out.append("  public static final class %s {" % kind)
        out += ["    public static %s %s = %s;" % (t, n, v.replace("{", "new int[]{") if t == "int[]" else v)
                for t, n, v in fields]
        out.append("  }")
    out.append("}")
    path = os.path.join(GEN, *package.split("."), "R.java")
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, "w") as f:
        f.write("\n".join(out) + "\n")


def main():
    classes_dir = os.path.join(TARGET, "classes")
    test_classes_dir = os.path.join(TARGET, "test-classes")
    main_aars = sorted(os.listdir(os.path.join(TARGET, "aar", "main")))
    test_only = [a for a in sorted(os.listdir(os.path.join(TARGET, "aar", "test"))) if a not in main_aars]
    libraries, res_dirs = [], []
    for aar in main_aars:
        res_dir = os.path.join(TARGET, "aar-res", aar[:-4])
        libraries.append(unpack(os.path.join(TARGET, "aar", "main", aar), classes_dir, res_dir))
        if os.path.isdir(os.path.join(res_dir, "res")):
            res_dirs.append(os.path.join(res_dir, "res"))
    for aar in test_only:
        unpack(os.path.join(TARGET, "aar", "test", aar), test_classes_dir, os.path.join(TARGET, "aar-res-test"))

    symbols = os.path.join(TARGET, "r-symbols")
    os.makedirs(GEN, exist_ok=True)
    os.makedirs(symbols, exist_ok=True)
    command = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--non-constant-id", "-M", MANIFEST,
               "-I", FRAMEWORK, "-S", os.path.join(ROOT, "src", "main", "res")]
    for res in res_dirs:
        command += ["-S", res]
    command += ["-J", GEN, "--output-text-symbols", symbols, "-F", os.path.join(TARGET, "resources.ap_")]
    subprocess.run(command, check=True)

    ids = {}
    with open(os.path.join(symbols, "R.txt")) as f:
        for line in f:
            parts = line.rstrip("\n").split(" ", 3)
            ids[(parts[1], parts[2])] = parts[3]
    for package, rtxt in libraries:
        if package != "com.dorlafen.doctorapp":
            write_r(package, rtxt, ids)

    config = os.path.join(test_classes_dir, "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w") as f:
        f.write("android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.dorlafen.doctorapp\n"
                % (MANIFEST, os.path.join(TARGET, "resources.ap_")))


if __name__ == "__main__":
    main()
