#!/usr/bin/env python3
"""Android build steps that Maven has no plugin for; pom.xml runs it in generate-sources.

1. Unpacks the AARs that copy-dependencies left in target/aar, and puts their classes on the
   class path (target/classes; the androidx.test ones, which only tests need, in target/test-classes).
2. Rewrites each AAR's res/ into a form Debian's aapt 1 accepts (they are built with aapt2).
3. Compiles src/main/res with the libraries' resources into target/aapt/resources.ap_, the
   resource APK Robolectric loads, and writes the app's R.java.
4. Writes an R.java for each library package, with the final ids, since library code reads its own R.
"""
import glob, os, re, shutil, subprocess, sys, zipfile

base = os.path.dirname(os.path.abspath(__file__))
target = os.path.join(base, "target")
aar_dir = os.path.join(target, "aar")
unpacked = os.path.join(target, "aar-unpacked")
aapt_out = os.path.join(target, "aapt")
gen = os.path.join(target, "generated-sources", "aapt")
lib_r = os.path.join(target, "generated-sources", "library-r")
framework = "/usr/share/android-framework-res/framework-res.apk"


def unpack(aar):
    name = os.path.basename(aar)[:-4]
    out = os.path.join(unpacked, name)
    if not os.path.isdir(out):
        with zipfile.ZipFile(aar) as z:
            z.extractall(out)
        patch_res(os.path.join(out, "res"))
    classes = os.path.join(target, "test-classes" if name.startswith("androidx.test.") else "classes")
    for jar in [os.path.join(out, "classes.jar")] + glob.glob(os.path.join(out, "libs", "*.jar")):
        if os.path.isfile(jar):
            with zipfile.ZipFile(jar) as z:
                # Kotlin finds a library's top-level functions (lifecycleScope) through its module file.
                z.extractall(classes, [n for n in z.namelist() if not n.startswith("META-INF/") or n.endswith(".kotlin_module")])
    return out


def patch_res(res):
    if not os.path.isdir(res):
        return
    for folder in os.listdir(res):
        m = re.search(r"-v(\d+)$", folder)
        if m and int(m.group(1)) >= 30:
            shutil.rmtree(os.path.join(res, folder))
    for path in glob.glob(os.path.join(res, "*", "*.xml")):
        with open(path, encoding="utf-8") as f:
            text = f.read()
        if os.path.basename(os.path.dirname(path)).startswith("values"):
            text = re.sub(r"<id name=\"([^\"]+)\"\s*/>", r'<item type="id" name="\1"/>', text)
            text = re.sub(r"<id name=\"([^\"]+)\"\s*>\s*</id>", r'<item type="id" name="\1"/>', text)
            text = re.sub(r"<attr [^>]*name=\"android:[^>]*>",
                          lambda m: re.sub(r"\s+format=\"[^\"]*\"", "", m.group(0)), text)
            text = re.sub(r"<dimen name=\"([^\"]+)\">([^<]*%)</dimen>",
                          r'<item type="dimen" format="fraction" name="\1">\2</item>', text)
        else:
            text = text.replace('"@id/', '"@+id/')
        with open(path, "w", encoding="utf-8") as f:
            f.write(text)


def read_symbols(path):
    """R.txt rows: (kind, type, name) -> value text."""
    rows = {}
    with open(path) as f:
        for line in f:
            parts = line.rstrip("\n").split(" ", 3)
            if len(parts) == 4:
                rows[(parts[0], parts[1], parts[2])] = parts[3]
    return rows


def write_library_r(package, names, final):
    lines = ["package %s;" % package, "", "public final class R {"]
    by_type = {}
    for kind, rtype, name in names:
        value = final.get((kind, rtype, name))
        if value is not None:
            by_type.setdefault(rtype, []).append((kind, name, value))
    for rtype in sorted(by_type):
        lines.append("  public static final class %s {" % rtype)
        for kind, name, value in by_type[rtype]:
            if kind == "int[]":
                value = "{ %s }" % value.strip("{} ")
            lines.append("    public static %s %s = %s;" % (kind, name, value))
        lines.append("  }")
    lines.append("}")
    out = os.path.join(lib_r, *package.split("."), "R.java")
    os.makedirs(os.path.dirname(out), exist_ok=True)
    with open(out, "w") as f:
        f.write("\n".join(lines) + "\n")


def main():
    libs = [unpack(aar) for aar in sorted(glob.glob(os.path.join(aar_dir, "*.aar")))]
    os.makedirs(aapt_out, exist_ok=True)
    os.makedirs(gen, exist_ok=True)
    manifest = os.path.join(aapt_out, "AndroidManifest.xml")
    shutil.copy(os.path.join(base, "src", "main", "AndroidManifest.xml"), manifest)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
           "-M", manifest, "-S", os.path.join(base, "src", "main", "res")]
    for lib in libs:
        if os.path.isdir(os.path.join(lib, "res")) and os.listdir(os.path.join(lib, "res")):
            cmd += ["-S", os.path.join(lib, "res")]
    cmd += ["-I", framework, "-J", gen, "--output-text-symbols", aapt_out,
            "-F", os.path.join(aapt_out, "resources.ap_")]
    if subprocess.call(cmd) != 0:
        sys.exit("aapt failed")
    final = read_symbols(os.path.join(aapt_out, "R.txt"))
    if os.path.isdir(lib_r):
        shutil.rmtree(lib_r)
    for lib in libs:
        symbols = os.path.join(lib, "R.txt")
        manifest_text = open(os.path.join(lib, "AndroidManifest.xml"), encoding="utf-8").read()
        package = re.search(r"package=\"([^\"]+)\"", manifest_text).group(1)
        if os.path.isfile(symbols) and os.path.getsize(symbols) and package != "com.jaltezo.matrimonial":
            write_library_r(package, read_symbols(symbols).keys(), final)


if __name__ == "__main__":
    main()
