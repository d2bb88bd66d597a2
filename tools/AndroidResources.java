// Build tool run by Maven (exec plugin) with `java tools/AndroidResources.java key=value ...`.
// mode=main: unpacks the AARs of the graph (their classes into classesOut), patches the libraries'
// resources so that Debian's aapt (v1) accepts them, links app + library resources and assets into
// work/resources.ap_ (read by Robolectric) and writes R.java for the app package (final fields) and for
// every library package (the symbols of its R.txt). mode=test: only unpacks the classes of the AARs.
import java.io.*;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Static fields carry state between the phases of main, so call order matters: extractClasses
 * fills services, readFramework fills fwAttrs and collectMacros fills macros before
 * patchLibraryRes reads them, and patchValues fills droppedStyleableAttrs before writeR reads it.
 */
public class AndroidResources {
    /**
     * Command-line options as key to value; a repeated key keeps its last value.
     */
    static Map<String, String> arg = new HashMap<>();
    /**
     * Framework attribute names without the "attr/" prefix, e.g. "textColor"; an android:
     * attribute not in this set is stripped from library resources.
     */
    static Set<String> fwAttrs = new HashSet<>();
    /**
     * Every line read by readFramework, as "type/name", e.g. "attr/textColor".
     */
    static Set<String> fwResources = new HashSet<>();
    /**
     * Macro name to its trimmed body; a name defined more than once keeps the last body read.
     */
    static Map<String, String> macros = new HashMap<>();
    /** styleable name -> android attrs dropped from it (re-inserted into R with android-all ids) */
    static Map<String, Set<String>> droppedStyleableAttrs = new TreeMap<>();
    /**
     * META-INF/services entry path to the lines merged from every jar, kept sorted by path.
     */
    static Map<String, String> services = new TreeMap<>();

    /**
     * Steps run in a fixed order: unpack the AARs, write the merged service files, then, in main
     * mode only, read framework names, collect macros, patch library resources, declare ids, run
     * aapt and write R classes from its R.txt.
     */
    public static void main(String[] a) throws Exception {
        // Each argument is split at its first '=', so a value may contain '=' ("k=a=b" maps k to
        // "a=b"); an argument with no '=' throws StringIndexOutOfBoundsException.
        for (String s : a) { int i = s.indexOf('='); arg.put(s.substring(0, i), s.substring(i + 1)); }
        Path aars = Paths.get(arg.get("aars"));
        Path classesOut = Paths.get(arg.get("classesOut"));
        Path work = Paths.get(arg.get("work"));
        Files.createDirectories(classesOut);
        Files.createDirectories(work);
        List<Path> aarFiles = new ArrayList<>();
        // A missing aars directory means no AARs; sorting makes the extraction order, and so which
        // AAR's file wins when two share a path, the same on each run.
        if (Files.isDirectory(aars)) try (Stream<Path> s = Files.list(aars)) {
            s.filter(p -> p.toString().endsWith(".aar")).sorted().forEach(aarFiles::add);
        }
        Path exploded = work.resolve("exploded");
        // Wiped first so that files from AARs dropped since the last run do not remain.
        deleteTree(exploded);
        for (Path aar : aarFiles) {
            // Each AAR is unpacked to a folder named after its file without ".aar", e.g.
            // "core.aar" to "exploded/core".
            Path dir = exploded.resolve(aar.getFileName().toString().replaceAll("\\.aar$", ""));
            unzip(aar, dir);
            Path cj = dir.resolve("classes.jar");
            if (Files.exists(cj)) extractClasses(cj, classesOut);
            Path libs = dir.resolve("libs");
            if (Files.isDirectory(libs)) try (Stream<Path> s = Files.list(libs)) {
                for (Path j : s.filter(p -> p.toString().endsWith(".jar")).sorted().collect(Collectors.toList()))
                    extractClasses(j, classesOut);
            }
        }
        // Written once, after every jar, because extractClasses merges service files here instead
        // of copying them, so no jar's copy hides another's.
        for (Map.Entry<String, String> e : services.entrySet()) {
            Path p = classesOut.resolve(e.getKey());
            Files.createDirectories(p.getParent());
            Files.writeString(p, e.getValue());
        }
        // Any mode other than "main", including none, ends once the classes are unpacked.
        if (!"main".equals(arg.get("mode"))) return;

        // Must run before patching, since patchXml and patchValues test attributes against
        // fwAttrs.
        readFramework(work);
        List<Path> libDirs = new ArrayList<>();
        // Rebuilt from the same sorted aarFiles, so libDirs follows the extraction order.
        for (Path aar : aarFiles) libDirs.add(exploded.resolve(aar.getFileName().toString().replaceAll("\\.aar$", "")));
        // Every library's macros are collected before any library is patched, so a reference to a
        // macro defined in another library still expands.
        for (Path d : libDirs) collectMacros(d.resolve("res"));
        Path libRes = work.resolve("lib-res");
        deleteTree(libRes);
        List<String> sArgs = new ArrayList<>();
        // The app's res comes first; aapt gives the first matching -S directory precedence, so app
        // resources override library ones.
        sArgs.add(arg.get("res"));
        for (Path d : libDirs) {
            Path res = d.resolve("res");
            // An AAR without a res folder adds no -S directory.
            if (!Files.isDirectory(res)) continue;
            Path out = libRes.resolve(d.getFileName());
            patchLibraryRes(res, out);
            sArgs.add(out.toString());
        }
        Path idsRes = work.resolve("ids-res/values");
        Files.createDirectories(idsRes);
        // A TreeSet, so each @+id name from the app and the patched libraries is declared once, in
        // sorted order, in the generated ids.xml, which is passed as the last -S directory.
        Set<String> ids = new TreeSet<>();
        for (String s : sArgs) collectIds(Paths.get(s), ids);
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        for (String id : ids) sb.append("  <item type=\"id\" name=\"").append(id).append("\"/>\n");
        Files.writeString(idsRes.resolve("ids.xml"), sb.append("</resources>\n").toString());
        sArgs.add(work.resolve("ids-res").toString());

        // --output-text-symbols makes aapt write work/R.txt, which writeR reads; -F receives the
        // packaged resources and -J aapt's own R.java.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "--auto-add-overlay", "--no-version-vectors",
                "-M", arg.get("manifest"), "-I", arg.get("framework"),
                "-F", work.resolve("resources.ap_").toString(), "-J", work.resolve("aapt-gen").toString(),
                "--output-text-symbols", work.toString()));
        Files.createDirectories(work.resolve("aapt-gen"));
        if (Files.isDirectory(Paths.get(arg.get("assets")))) { cmd.add("-A"); cmd.add(arg.get("assets")); }
        for (String s : sArgs) { cmd.add("-S"); cmd.add(s); }
        // aapt's output goes to this process's console; a non-zero exit aborts before any R class
        // is written.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
        writeR(work.resolve("R.txt"), libDirs, Paths.get(arg.get("rOut")));
    }

    // ---------------------------------------------------------------- classes

    static void extractClasses(Path jar, Path out) throws IOException {
        try (ZipInputStream z = new ZipInputStream(Files.newInputStream(jar))) {
            for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
                String n = e.getName();
                // Directory entries and module-info.class are skipped.
                if (e.isDirectory() || n.endsWith("module-info.class")) continue;
                if (n.startsWith("META-INF/services/")) {
                    String add = new String(z.readAllBytes(), StandardCharsets.UTF_8);
                    // Service files are appended per path, with a newline added where missing so
                    // two jars' lines never run together: "a.B" then "c.D\n" gives "a.B\nc.D\n".
                    services.merge(n, add.endsWith("\n") ? add : add + "\n", String::concat);
                    continue;
                }
                // Other META-INF entries are dropped, except *.kotlin_module files, which are
                // copied like classes.
                if (n.startsWith("META-INF/") && !n.endsWith(".kotlin_module")) continue;
                Path t = out.resolve(n);
                Files.createDirectories(t.getParent());
                // Copies the current entry's bytes; REPLACE_EXISTING lets a later jar overwrite
                // the file an earlier jar wrote.
                Files.copy(z, t, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void unzip(Path zip, Path dir) throws IOException {
        try (ZipInputStream z = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
                if (e.isDirectory()) continue;
                // An entry whose normalized path falls outside dir, such as "../x", is skipped
                // rather than written; directory entries are skipped because createDirectories
                // makes parents as needed.
                Path t = dir.resolve(e.getName()).normalize();
                if (!t.startsWith(dir)) continue;
                Files.createDirectories(t.getParent());
                Files.copy(z, t, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            // Reverse order lists children before their parents ("a/b/c", then "a/b", then "a"),
            // so each directory is already empty when it is deleted; a missing path is a no-op.
            for (Path q : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(q);
        }
    }

    // ---------------------------------------------------------------- framework (API 29) names

    static void readFramework(Path work) throws Exception {
        Path cache = work.resolve("framework-public.txt");
        // The dump is cached in work/framework-public.txt; deleting that file makes the next run
        // dump the framework jar again.
        if (!Files.exists(cache)) {
            // stderr is merged into stdout and read in the same loop, so neither pipe can fill up
            // and stall aapt.
            Process p = new ProcessBuilder("aapt", "dump", "resources", arg.get("framework")).redirectErrorStream(true).start();
            // Only spec lines with exactly this flags value are kept, each reduced to "type/name";
            // types may contain '-' and names '.'.
            Pattern spec = Pattern.compile("spec resource 0x[0-9a-f]+ android:([a-z\\-]+)/([A-Za-z0-9_.]+): flags=0x40000000");
            StringBuilder sb = new StringBuilder();
            try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
                for (String l; (l = r.readLine()) != null; ) {
                    Matcher m = spec.matcher(l);
                    if (m.find()) sb.append(m.group(1)).append('/').append(m.group(2)).append('\n');
                }
            }
            p.waitFor();
            Files.writeString(cache, sb.toString());
        }
        for (String l : Files.readAllLines(cache)) {
            fwResources.add(l);
            // Attribute lines also go to fwAttrs without the prefix: "attr/textColor" adds
            // "textColor".
            if (l.startsWith("attr/")) fwAttrs.add(l.substring(5));
        }
    }

    // ---------------------------------------------------------------- patches for aapt v1

    static final Pattern MACRO = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>(.*?)</macro>", Pattern.DOTALL);

    static void collectMacros(Path res) throws IOException {
        if (!Files.isDirectory(res)) return;
        try (Stream<Path> s = Files.walk(res)) {
            // Only XML files in folders whose name starts with "values" (values, values-night,
            // values-v31) are scanned; each <macro name="x">body</macro> maps x to its trimmed
            // body.
            for (Path f : s.filter(f -> f.toString().endsWith(".xml") && f.getParent().getFileName().toString().startsWith("values"))
                    .collect(Collectors.toList())) {
                Matcher m = MACRO.matcher(Files.readString(f));
                while (m.find()) macros.put(m.group(1), m.group(2).trim());
            }
        }
    }

    /**
     * The API level of a trailing -vN qualifier: "values-v31" gives 31, "drawable-night-v8" gives
     * 8, "layout" gives 0.
     */
    static int folderApi(String folder) {
        Matcher m = Pattern.compile("-v(\\d+)$").matcher(folder);
        return m.find() ? Integer.parseInt(m.group(1)) : 0;
    }

    /**
     * Matches one element that has a name attribute, with the tag in group 1 and the name in group
     * 2; it ends at "/>" or at the first closing tag of the same name, through the \1
     * back-reference.
     */
    static final Pattern NAMED = Pattern.compile("<(\\w[\\w-]*)\\s[^>]*?name=\"([^\"]+)\"[^>]*?(/>|>.*?</\\1>)", Pattern.DOTALL);

    /**
     * Copies one library's res to out, folding each folder with an API qualifier of 30 or more
     * into its unqualified folder: only resources that no lower folder of the same base defines
     * are carried over, so a v31 override of an existing resource is dropped while a v31-only
     * resource survives.
     */
    static void patchLibraryRes(Path res, Path out) throws IOException {
        List<Path> folders;
        try (Stream<Path> s = Files.list(res)) { folders = s.filter(Files::isDirectory).sorted().collect(Collectors.toList()); }
        // names present in kept folders, per stripped folder
        Map<String, Set<String>> kept = new HashMap<>();
        for (Path f : folders) {
            String name = f.getFileName().toString();
            // First pass: names defined in folders below v30, grouped by base with the qualifier
            // removed, so values-v21 counts toward values.
            if (folderApi(name) >= 30) continue;
            String base = name.replaceAll("-v\\d+$", "");
            Set<String> names = kept.computeIfAbsent(base, k -> new HashSet<>());
            for (Path file : listFiles(f)) {
                // Values resources are keyed "tag:name" (e.g. "string:title") because one file
                // holds many of them; other folders are keyed by file name without extension.
                if (base.startsWith("values")) {
                    Matcher m = NAMED.matcher(Files.readString(file));
                    while (m.find()) names.add(m.group(1) + ":" + m.group(2));
                } else names.add(stripExt(file.getFileName().toString()));
            }
        }
        for (Path f : folders) {
            String name = f.getFileName().toString();
            int api = folderApi(name);
            // For example, "values-night-v31" is written to "values-night", while "values-v21"
            // keeps its name.
            String target = api >= 30 ? name.replaceAll("-v\\d+$", "") : name;
            Set<String> names = kept.computeIfAbsent(target, k -> new HashSet<>());
            Path outDir = out.resolve(target);
            Files.createDirectories(outDir);
            for (Path file : listFiles(f)) {
                String fn = file.getFileName().toString();
                if (target.startsWith("values")) {
                    String xml = Files.readString(file);
                    if (api >= 30) {
                        StringBuilder rescued = new StringBuilder();
                        Matcher m = NAMED.matcher(xml);
                        while (m.find()) {
                            // Styleables are never carried over, and an entry already defined
                            // below v30 or by an earlier, lower-sorted v30+ folder is skipped;
                            // names.add makes the first one win.
                            if (m.group(1).equals("declare-styleable") || names.contains(m.group(1) + ":" + m.group(2))) continue;
                            names.add(m.group(1) + ":" + m.group(2));
                            rescued.append(m.group()).append('\n');
                        }
                        // A file that adds nothing new is not written.
                        if (rescued.length() == 0) continue;
                        // The carried-over elements get a new root that declares the android and
                        // tools namespaces, because the source root and its declarations are not
                        // copied.
                        xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources xmlns:android=\"http://schemas.android.com/apk/res/android\" xmlns:tools=\"http://schemas.android.com/tools\">\n"
                                + rescued + "</resources>\n";
                        // The prefix keeps the file from overwriting the base folder's own file:
                        // values-v31/values.xml becomes values/rescued_v31_values.xml.
                        fn = "rescued_v" + api + "_" + fn;
                    }
                    // Every values file, kept or carried over, is run through patchValues.
                    Files.writeString(outDir.resolve(fn), patchValues(xml));
                } else if (fn.endsWith(".xml")) {
                    if (api >= 30) {
                        // A v30+ layout or drawable is copied only if no file of the same base
                        // name is already in the target; patchXml then strips unknown android:
                        // attributes.
                        if (names.contains(stripExt(fn))) continue;
                        names.add(stripExt(fn));
                    }
                    Files.writeString(outDir.resolve(fn), patchXml(Files.readString(file)));
                } else {
                    if (api >= 30) {
                        if (names.contains(stripExt(fn))) continue;
                        names.add(stripExt(fn));
                    }
                    // Non-XML files such as images are copied unchanged, under the same first-wins
                    // rule for v30+ folders.
                    Files.copy(file, outDir.resolve(fn), StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    /**
     * The file name up to its first dot: "ic.xml" gives "ic", "btn.9.png" gives "btn", and a name
     * without a dot is returned whole.
     */
    static String stripExt(String fn) {
        if (fn.endsWith(".9.png")) return fn.substring(0, fn.length() - 6);
        int i = fn.indexOf('.');
        return i < 0 ? fn : fn.substring(0, i);
    }

    static List<Path> listFiles(Path dir) throws IOException {
        try (Stream<Path> s = Files.list(dir)) { return s.filter(Files::isRegularFile).sorted().collect(Collectors.toList()); }
    }

    static final Pattern SYSTEM_COLOR = Pattern.compile("@android:color/system_[a-z_]+?(\\d+)_(\\d+)\\b");
    static final Pattern SYSTEM_COLOR2 = Pattern.compile("@android:color/system_[A-Za-z_0-9]+");
    static final Pattern ANDROID_ATTR_IN_TAG = Pattern.compile("\\s+android:([A-Za-z_]+)\\s*=\\s*\"[^\"]*\"");
    static final Pattern ANDROID_REF = Pattern.compile("[@?]android:(?:attr/)?([a-z\\-]+/)?([A-Za-z0-9_.]+)");

    /**
     * Text fixes shared by patchXml and patchValues: macro references are expanded first, then
     * system colors become literal greys.
     */
    static String common(String xml) {
        // A macro is replaced only where its reference ends right before '"' or '<', that is, as a
        // whole attribute value or as element text.
        for (Map.Entry<String, String> e : macros.entrySet())
            xml = xml.replace("@macro/" + e.getKey() + "\"", e.getValue() + "\"").replace("@macro/" + e.getKey() + "<", e.getValue() + "<");
        Matcher m = SYSTEM_COLOR.matcher(xml);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            int tone = Integer.parseInt(m.group(2));
            // Tone t becomes grey level round(255 × (1000 − t) / 1000), clamped to 0..255: tone
            // 600 gives 102, i.e. #FF666666; tone 0 gives #FFFFFFFF and tone 1000 #FF000000.
            int v = Math.max(0, Math.min(255, Math.round(255f * (1000 - tone) / 1000f)));
            m.appendReplacement(sb, String.format("#FF%02X%02X%02X", v, v, v));
        }
        m.appendTail(sb);
        // Runs after the tonal pass, so only system colors without the trailing _N_tone form reach
        // it, and each becomes the same mid grey.
        return SYSTEM_COLOR2.matcher(sb.toString()).replaceAll("#FF808080");
    }

    /**
     * For non-values XML: after common, removes every android: attribute whose name is not in
     * fwAttrs, with the whitespace before it; known ones are put back quoted, so '$' or '\' in
     * their values survive.
     */
    static String patchXml(String xml) {
        xml = common(xml);
        Matcher m = ANDROID_ATTR_IN_TAG.matcher(xml);
        StringBuffer sb = new StringBuffer();
        while (m.find()) m.appendReplacement(sb, fwAttrs.contains(m.group(1)) ? Matcher.quoteReplacement(m.group()) : "");
        m.appendTail(sb);
        return sb.toString();
    }

    static final Pattern STYLEABLE = Pattern.compile("<declare-styleable\\s+name=\"([^\"]+)\"\\s*>(.*?)</declare-styleable>", Pattern.DOTALL);
    static final Pattern STYLEABLE_ATTR = Pattern.compile("<attr\\s[^>]*?name=\"([^\"]+)\"[^>]*?(/>|>.*?</attr>)", Pattern.DOTALL);
    static final Pattern ITEM_ANDROID = Pattern.compile("<item\\s+name=\"android:([A-Za-z_]+)\"[^>]*?(/>|>.*?</item>)", Pattern.DOTALL);
    static final Pattern TOP_ATTR_ANDROID = Pattern.compile("<attr\\s[^>]*?name=\"android:([A-Za-z_]+)\"[^>]*?(/>|>.*?</attr>)", Pattern.DOTALL);

    static String patchValues(String xml) {
        xml = common(xml);
        // Macro definitions are removed once their uses have been expanded.
        xml = MACRO.matcher(xml).replaceAll("");
        // <id name="x"/> and an empty <id name="x"></id> both become <item type="id" name="x"/>.
        xml = xml.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
                 .replaceAll("<id\\s+name=\"([^\"]+)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>");
        // A percentage dimen becomes a fraction item: <dimen name="w">50%</dimen> gives <item
        // type="dimen" format="fraction" name="w">50%</item>.
        xml = xml.replaceAll("<dimen\\s+name=\"([^\"]+)\"\\s*>\\s*([0-9.]+%)\\s*</dimen>", "<item type=\"dimen\" format=\"fraction\" name=\"$1\">$2</item>");
        // declare-styleable: strip format of android: attrs, drop unknown android: attrs, de-duplicate
        Matcher m = STYLEABLE.matcher(xml);
        StringBuffer sb = new StringBuffer();
        // Only styleables whose name is their sole attribute match STYLEABLE; any other styleable
        // passes through unchanged.
        while (m.find()) {
            String styleable = m.group(1);
            Set<String> seen = new HashSet<>();
            Matcher a = STYLEABLE_ATTR.matcher(m.group(2));
            StringBuffer body = new StringBuffer();
            while (a.find()) {
                String name = a.group(1);
                String rep = a.group();
                // A repeated attr name within one styleable is dropped, and the first occurrence
                // stays.
                if (!seen.add(name)) rep = "";
                else if (name.startsWith("android:")) {
                    String n = name.substring(8);
                    // An unknown android: attr is removed here and recorded; a known one is
                    // reduced to a bare reference, losing any format or body.
                    if (!fwAttrs.contains(n)) {
                        droppedStyleableAttrs.computeIfAbsent(styleable, k -> new TreeSet<>()).add(n);
                        rep = "";
                    } else rep = "<attr name=\"" + name + "\"/>";
                }
                // Text between attrs is kept by appendReplacement and appendTail, and non-android
                // attrs are copied as they were.
                a.appendReplacement(body, Matcher.quoteReplacement(rep));
            }
            a.appendTail(body);
            m.appendReplacement(sb, Matcher.quoteReplacement("<declare-styleable name=\"" + styleable + "\">" + body + "</declare-styleable>"));
        }
        m.appendTail(sb);
        xml = sb.toString();
        // style items and top-level attrs naming unknown framework attributes
        xml = replaceUnknown(ITEM_ANDROID, xml);
        // Runs after the styleable pass, so the android: attrs left inside styleables are already
        // known and survive.
        xml = replaceUnknown(TOP_ATTR_ANDROID, xml);
        return xml;
    }

    /**
     * Keeps each match whose group 1 names a known framework attribute and deletes the whole
     * element otherwise, e.g. <item name="android:foo">1</item> when foo is unknown.
     */
    static String replaceUnknown(Pattern p, String xml) {
        Matcher m = p.matcher(xml);
        StringBuffer sb = new StringBuffer();
        while (m.find()) m.appendReplacement(sb, fwAttrs.contains(m.group(1)) ? Matcher.quoteReplacement(m.group()) : "");
        m.appendTail(sb);
        return sb.toString();
    }

    static final Pattern PLUS_ID = Pattern.compile("@\\+id/([A-Za-z0-9_]+)");

    /**
     * Gathers every @+id/name from all XML under res, values included; a name is cut at the first
     * character that is not a letter, digit or '_'.
     */
    static void collectIds(Path res, Set<String> ids) throws IOException {
        if (!Files.isDirectory(res)) return;
        try (Stream<Path> s = Files.walk(res)) {
            for (Path f : s.filter(f -> f.toString().endsWith(".xml")).collect(Collectors.toList())) {
                Matcher m = PLUS_ID.matcher(Files.readString(f));
                while (m.find()) ids.add(m.group(1));
            }
        }
    }

    // ---------------------------------------------------------------- R classes

    static final Pattern RLINE = Pattern.compile("int(\\[\\])? (\\w+) (\\w+) (.*)");

    /**
     * Parses aapt's R.txt into "type name" to value, with "[]" in front of array keys: "int id
     * title 0x7f080001" gives "id title" to "0x7f080001". The LinkedHashMap keeps file order,
     * which reinsertAndroidAttrs relies on; a missing file gives an empty map and other lines are
     * skipped.
     */
    static Map<String, String> readRTxt(Path p) throws IOException {
        Map<String, String> r = new LinkedHashMap<>();
        if (!Files.exists(p)) return r;
        for (String l : Files.readAllLines(p)) {
            Matcher m = RLINE.matcher(l.trim());
            if (m.matches()) r.put((m.group(1) == null ? "" : "[]") + m.group(2) + " " + m.group(3), m.group(4).trim());
        }
        return r;
    }

    /**
     * The app package gets every merged symbol as final fields; each library package gets only the
     * symbols of its own R.txt, but with the values aapt assigned in the merged build.
     */
    static void writeR(Path rTxt, List<Path> libDirs, Path rOut) throws Exception {
        Map<String, String> merged = readRTxt(rTxt);
        // Runs before any class is written, so styleable arrays and indices already include the
        // re-inserted android attrs.
        reinsertAndroidAttrs(merged);
        deleteTree(rOut);
        writeRClass(rOut, arg.get("rPackage"), merged, merged, true);
        // Seeded with the app package, so a library sharing it, or a package already written for
        // an earlier AAR, is skipped.
        Set<String> done = new HashSet<>(Set.of(arg.get("rPackage")));
        for (Path d : libDirs) {
            Path man = d.resolve("AndroidManifest.xml");
            if (!Files.exists(man)) continue;
            // The package is the first package="..." found in the AAR's manifest.
            Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(man));
            if (!m.find() || !done.add(m.group(1))) continue;
            Map<String, String> own = readRTxt(d.resolve("R.txt"));
            // A library without an R.txt, or with an empty one, gets no R class.
            if (own.isEmpty()) continue;
            writeRClass(rOut, m.group(1), own, merged, false);
        }
    }

    /** Puts android attrs that aapt (API 29) could not know back into their styleables, ids from android-all. */
    static void reinsertAndroidAttrs(Map<String, String> merged) throws Exception {
        if (droppedStyleableAttrs.isEmpty()) return;
        // android-all is loaded with a null parent, so android.R$attr resolves from that jar;
        // forName with false leaves the class uninitialized.
        try (URLClassLoader cl = new URLClassLoader(new URL[]{Paths.get(arg.get("androidAll")).toUri().toURL()}, null)) {
            Class<?> attr = Class.forName("android.R$attr", false, cl);
            for (Map.Entry<String, Set<String>> e : droppedStyleableAttrs.entrySet()) {
                String key = "[]styleable " + e.getKey();
                // Styleables absent from aapt's output are skipped.
                if (!merged.containsKey(key)) continue;
                // members: the `int styleable S_x n` lines that follow the array line in R.txt
                TreeMap<Integer, String> members = new TreeMap<>();
                String prefix = "styleable " + e.getKey() + "_";
                boolean in = false;
                for (Map.Entry<String, String> r : merged.entrySet()) {
                    // Each array entry turns scanning on only if it is this styleable's, so index
                    // lines under other arrays are ignored; this depends on merged keeping R.txt
                    // order.
                    if (r.getKey().startsWith("[]")) { in = r.getKey().equals(key); continue; }
                    if (in && r.getKey().startsWith(prefix))
                        members.put(Integer.parseInt(r.getValue()), r.getKey().substring(prefix.length()));
                }
                List<Integer> values = parseArray(merged.get(key));
                List<String[]> all = new ArrayList<>();
                for (Map.Entry<Integer, String> mm : members.entrySet())
                    if (mm.getKey() < values.size()) all.add(new String[]{mm.getValue(), String.valueOf(values.get(mm.getKey()))});
                for (String n : e.getValue()) {
                    try {
                        // Dropped attrs are added as "android_n" with their id from android-all's
                        // R.attr; one not defined there is left out.
                        all.add(new String[]{"android_" + n, String.valueOf(attr.getField(n).getInt(null))});
                    } catch (NoSuchFieldException ignored) { }
                }
                // Sorted by id read as unsigned, so framework ids (0x0101...) come before app ids
                // (0x7f...) and ids at or above 0x80000000 still sort last.
                all.sort(Comparator.comparingLong(x -> Integer.toUnsignedLong(Integer.parseInt(x[1]))));
                StringBuilder arr = new StringBuilder("{ ");
                // The array and indices are rebuilt together: with S = { 0x7f040001 } and S_foo =
                // 0, adding android_textColor 0x01010098 gives { 0x01010098, 0x7f040001 },
                // S_android_textColor = 0 and S_foo = 1.
                for (int i = 0; i < all.size(); i++) {
                    arr.append(i > 0 ? ", " : "").append(String.format("0x%08x", Integer.parseInt(all.get(i)[1])));
                    // Existing index keys are updated in place; new android_ keys are appended at
                    // the end of merged.
                    merged.put(prefix + all.get(i)[0], String.valueOf(i));
                }
                merged.put(key, arr.append(" }").toString());
            }
        }
    }

    /**
     * Parses "{ 0x7f040001, 0x01010098 }" into ints; each value is read as a long and then cast,
     * so ids at or above 0x80000000 do not overflow, and "{ }" gives an empty list. Each element
     * must begin with a two-character prefix such as "0x".
     */
    static List<Integer> parseArray(String v) {
        List<Integer> r = new ArrayList<>();
        for (String s : v.replace("{", "").replace("}", "").split(",")) {
            s = s.trim();
            if (!s.isEmpty()) r.add((int) Long.parseLong(s.substring(2), 16));
        }
        return r;
    }

    /**
     * Fields come from the keys of symbols and values from values under the same key; a key
     * missing from values gets 0, or { } for an array. Each type becomes a nested static class, in
     * sorted type order, and fin makes every field final.
     */
    static void writeRClass(Path rOut, String pkg, Map<String, String> symbols, Map<String, String> values, boolean fin) throws IOException {
        Map<String, StringBuilder> types = new TreeMap<>();
        String mod = fin ? "public static final " : "public static ";
        for (String key : symbols.keySet()) {
            boolean array = key.startsWith("[]");
            String k = array ? key.substring(2) : key;
            String type = k.substring(0, k.indexOf(' '));
            String name = k.substring(k.indexOf(' ') + 1);
            String v = values.get(key);
            StringBuilder sb = types.computeIfAbsent(type, t -> new StringBuilder());
            if (array) sb.append("    ").append(mod).append("int[] ").append(name).append(" = ")
                    .append(v == null ? "{ }" : v).append(";\n");
            else sb.append("    ").append(mod).append("int ").append(name).append(" = ").append(v == null ? "0" : v).append(";\n");
        }
        StringBuilder out = new StringBuilder("// Generated by tools/AndroidResources.java from aapt's R.txt.\npackage " + pkg + ";\n\npublic final class R {\n");
        for (Map.Entry<String, StringBuilder> t : types.entrySet())
            out.append("  public static final class ").append(t.getKey()).append(" {\n").append(t.getValue()).append("  }\n");
        out.append("}\n");
        // Written to rOut/<package path>/R.java, e.g. package a.b.c goes to a/b/c/R.java.
        Path f = rOut.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(f.getParent());
        Files.writeString(f, out.toString());
    }
}
