#!/usr/bin/env python3
"""Build step run by Maven in generate-sources (there is no Android Gradle plugin here).

1. Unpacks every AAR that maven-dependency-plugin listed: its classes.jar and libs/*.jar go into
   target/classes (or target/test-classes for test-only AARs), so they are on the class path.
2. Rewrites each AAR's res/ so Debian's aapt (framework API 29) accepts it.
3. Runs aapt once over the app's res/ and every AAR's res/: R classes for every package with
   resources, and target/resources.ap_, which Robolectric loads (test_config.properties).
"""
import os, re, shutil, subprocess, sys, zipfile
import xml.etree.ElementTree as ET

base, target = sys.argv[1], sys.argv[2]
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
work = os.path.join(target, "aars")
gen = os.path.join(target, "generated-sources", "r")
os.makedirs(work, exist_ok=True)


def listed(name):
    path = os.path.join(target, name)
    text = open(path).read().strip() if os.path.exists(path) else ""
    return [p for p in text.split(os.pathsep) if p]


def unpack_classes(aar, into):
    with zipfile.ZipFile(aar) as z:
        jars = [n for n in z.namelist() if n == "classes.jar" or (n.startswith("libs/") and n.endswith(".jar"))]
        for jar in jars:
            tmp = os.path.join(work, "tmp.jar")
            with open(tmp, "wb") as f:
                f.write(z.read(jar))
            with zipfile.ZipFile(tmp) as j:
                for n in j.namelist():
                    if n.endswith("/") or (n.startswith("META-INF/") and not n.endswith(".kotlin_module")):
                        continue
                    j.extract(n, into)


MACRO = re.compile(r"<macro\s+name=\"([^\"]+)\"\s*>(.*?)</macro>", re.S)


def rewrite_res(src, dst, macros):
    """Copies an AAR's res/ to dst with the rewrites Debian's aapt needs."""
    for folder in sorted(os.listdir(src)):
        m = re.search(r"-v(\d+)(-|$)", folder)
        if m and int(m.group(1)) > 29:
            continue
        os.makedirs(os.path.join(dst, folder), exist_ok=True)
        for name in os.listdir(os.path.join(src, folder)):
            s, d = os.path.join(src, folder, name), os.path.join(dst, folder, name)
            if not name.endswith(".xml"):
                shutil.copyfile(s, d)
                continue
            text = open(s, encoding="utf-8").read()
            if folder.startswith("values"):
                text = MACRO.sub("", text)
                text = re.sub(r"<id\s+name=(\"[^\"]+\")\s*/>", r'<item type="id" name=\1/>', text)
                text = re.sub(r"<id\s+name=(\"[^\"]+\")\s*>\s*</id>", r'<item type="id" name=\1/>', text)
                text = re.sub(r"<attr\s+format=\"[^\"]*\"\s+(name=\"android:[^\"]+\")", r"<attr \1", text)
                text = re.sub(r"(<attr\s+name=\"android:[^\"]+\")\s+format=\"[^\"]*\"", r"\1", text)
                text = re.sub(r"<dimen\s+name=(\"[^\"]+\")\s*>([^<]*%)</dimen>",
                              r'<item type="dimen" format="fraction" name=\1>\2</item>', text)
                text = re.sub(r"\s*<attr\s+name=\"android:lStar\"\s*/>", "", text)
            else:
                text = text.replace('"@id/', '"@+id/')
            text = re.sub(r"@macro/([A-Za-z0-9_]+)", lambda mm: macros.get(mm.group(1), mm.group(0)), text)
            open(d, "w", encoding="utf-8").write(text)


def collect_macros(res):
    macros = {}
    for folder in os.listdir(res):
        if folder.startswith("values"):
            for name in os.listdir(os.path.join(res, folder)):
                if name.endswith(".xml"):
                    for k, v in MACRO.findall(open(os.path.join(res, folder, name), encoding="utf-8").read()):
                        macros[k] = v.strip()
    return macros


main = listed("aar-main.txt")
test_only = [a for a in listed("aar-test.txt") if a not in main]
stamp = os.path.join(work, "stamp")
inputs = main + test_only + [os.path.abspath(__file__)]
fresh = os.path.exists(stamp) and open(stamp).read() == "\n".join(inputs)

res_dirs, packages = [], []
for aar in main:
    name = os.path.basename(aar)[:-4]
    out = os.path.join(work, name)
    if not fresh:
        shutil.rmtree(out, ignore_errors=True)
        with zipfile.ZipFile(aar) as z:
            z.extractall(out)
        unpack_classes(aar, os.path.join(target, "classes"))
        if os.path.isdir(os.path.join(out, "res")):
            rewrite_res(os.path.join(out, "res"), os.path.join(out, "res-fixed"), collect_macros(os.path.join(out, "res")))
    rtxt = os.path.join(out, "R.txt")
    if os.path.isdir(os.path.join(out, "res-fixed")):
        res_dirs.append(os.path.join(out, "res-fixed"))
    if os.path.exists(rtxt) and os.path.getsize(rtxt) > 0:
        packages.append(ET.parse(os.path.join(out, "AndroidManifest.xml")).getroot().get("package"))
if not fresh:
    for aar in test_only:
        unpack_classes(aar, os.path.join(target, "test-classes"))
    open(stamp, "w").write("\n".join(inputs))

manifest = os.path.join(base, "src", "main", "AndroidManifest.xml")
target_sdk = re.search(r"targetSdkVersion=\"(\d+)\"", open(manifest).read()).group(1)
shutil.rmtree(gen, ignore_errors=True)
os.makedirs(gen)
cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors", "-M", manifest,
       "-S", os.path.join(base, "src", "main", "res")]
for r in res_dirs:
    cmd += ["-S", r]
cmd += ["-I", FRAMEWORK, "--min-sdk-version", "21", "--target-sdk-version", target_sdk,
        "--extra-packages", ":".join(dict.fromkeys(packages)), "-J", gen, "-F", os.path.join(target, "resources.ap_")]
subprocess.run(cmd, check=True)

# core >= 1.7 reads R.styleable.ColorStateListItem_android_lStar, an attribute API 29 lacks.
for root, _, files in os.walk(gen):
    for f in files:
        p = os.path.join(root, f)
        text = open(p, encoding="utf-8").read()
        m = re.search(r"public static final int ColorStateListItem_lStar\s*=\s*(\d+);", text)
        if m and "ColorStateListItem_android_lStar" not in text:
            text = text.replace(m.group(0), m.group(0) + "\n        public static final int ColorStateListItem_android_lStar=" + m.group(1) + ";")
            open(p, "w", encoding="utf-8").write(text)
