import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Build step run by Maven (exec-maven-plugin, phase generate-sources) with the JDK's
 * single-file source launcher: {@code java tools/AndroidResources.java key=value ...}.
 *
 * <p>What it does, with nothing but the JDK and Debian's aapt:
 * <ol>
 *   <li>unzips every AAR the build resolved (lists written by dependency:build-classpath) into
 *       {@code work/aar/NAME/}, and the AAR's classes.jar and libs/*.jar into the classes
 *       directory (main AARs) or the test classes directory (test-only AARs, e.g. androidx.test
 *       monitor that Robolectric needs), so javac, kotlinc and surefire see them;</li>
 *   <li>rewrites the few AGP-isms in AAR resources that aapt v1 rejects (see sanitizeForAaptV1);</li>
 *   <li>runs {@code aapt package} once over the app's res plus every AAR's res (app first, then
 *       the AARs in POM order, dependents before dependencies, as overlays), writing the app's
 *       R.java, R.txt and the binary resource APK (resources.arsc + compiled XML + assets) that
 *       Robolectric loads;</li>
 *   <li>writes R.java for every AAR package that has an R.txt: the symbols that R.txt names,
 *       with the ids of the merged table (what AGP does for library R classes);</li>
 *   <li>writes com/android/tools/test_config.properties (android_merged_manifest,
 *       android_resource_apk, android_custom_package) for Robolectric's binary resource mode.</li>
 * </ol>
 */
public class AndroidResources {
    /**
     * The whitespace required before "package" keeps a prefixed attribute such as foo:package from
     * matching; DOTALL lets the manifest tag span lines.
     */
    private static final Pattern PACKAGE = Pattern.compile("<manifest[^>]*?\\spackage\\s*=\\s*\"([^\"]+)\"", Pattern.DOTALL);

    public static void main(String[] args) throws Exception {
        Map<String, String> opt = new LinkedHashMap<>();
        // Arguments split at the first '=', so a value may itself contain '='; a repeated key
        // keeps its last value.
        for (String a : args) {
            int eq = a.indexOf('=');
            if (eq < 0) throw new IllegalArgumentException("expected key=value, got " + a);
            opt.put(a.substring(0, eq), a.substring(eq + 1));
        }
        String appPackage = req(opt, "appPackage");
        Path manifest = Paths.get(req(opt, "manifest")).toAbsolutePath();
        Path appRes = Paths.get(req(opt, "res")).toAbsolutePath();
        Path appAssets = opt.containsKey("assets") ? Paths.get(opt.get("assets")).toAbsolutePath() : null;
        Path classes = Paths.get(req(opt, "classes")).toAbsolutePath();
        Path testClasses = Paths.get(req(opt, "testClasses")).toAbsolutePath();
        Path work = Paths.get(req(opt, "work")).toAbsolutePath();
        Path rOut = Paths.get(req(opt, "rOut")).toAbsolutePath();
        Path testConfigOut = Paths.get(req(opt, "testConfigOut")).toAbsolutePath();
        String aapt = opt.getOrDefault("aapt", "aapt");
        Path frameworkRes = Paths.get(opt.getOrDefault("frameworkRes",
                "/usr/share/android-framework-res/framework-res.apk"));

        if (!Files.isRegularFile(frameworkRes)) {
            fail(frameworkRes + " is missing: apt-get install -y aapt android-framework-res");
        }
        List<Path> mainAars = readList(Paths.get(req(opt, "mainAars")));
        // testAars lists the whole test classpath, main AARs included, so test-only means the AARs
        // in it that mainAars lacks, kept in their listed order.
        List<Path> allAars = readList(Paths.get(req(opt, "testAars")));
        Set<Path> testOnly = new LinkedHashSet<>(allAars);
        testOnly.removeAll(mainAars);

        // work/aar and rOut are wiped on every run so that an AAR or library R.java dropped from
        // the build does not linger. The classes directories are only created, never cleared.
        deleteTree(work.resolve("aar"));
        deleteTree(rOut);
        Files.createDirectories(classes);
        Files.createDirectories(testClasses);
        Files.createDirectories(rOut);

        List<String> resDirs = new ArrayList<>();
        List<String> assetDirs = new ArrayList<>();
        if (appAssets != null && Files.isDirectory(appAssets)) assetDirs.add(appAssets.toString());
        Map<String, Path> libraryRTxt = new LinkedHashMap<>();
        for (Path aar : mainAars) {
            Path dir = explode(aar, work.resolve("aar"));
            sanitizeForAaptV1(dir.resolve("res"));
            extractClasses(dir, classes);
            String pkg = packageOf(dir.resolve("AndroidManifest.xml"));
            Path rTxt = dir.resolve("R.txt");
            // The app's own package and AARs with an empty or absent R.txt get no library R. When
            // two AARs share a package, the first in POM order supplies the R.txt.
            if (!pkg.equals(appPackage) && Files.isRegularFile(rTxt) && Files.size(rTxt) > 0) {
                libraryRTxt.putIfAbsent(pkg, rTxt);
            }
            // Order matters: aapt gives the first -S directory precedence on a duplicate resource.
            // The app res goes first, then these in POM order.
            if (hasFiles(dir.resolve("res"))) resDirs.add(dir.resolve("res").toString());
            if (hasFiles(dir.resolve("assets"))) assetDirs.add(dir.resolve("assets").toString());
        }
        // Test-only AARs contribute classes only. Their res is neither sanitized nor packaged, so
        // their R symbols do not exist.
        for (Path aar : testOnly) {
            Path dir = explode(aar, work.resolve("aar"));
            extractClasses(dir, testClasses);
            if (hasFiles(dir.resolve("res"))) {
                System.err.println("[android-resources] note: resources of test-only " + aar.getFileName() + " are not packaged");
            }
        }

        Path apk = work.resolve("resources.ap_");
        // -m writes R.java under package directories in -J. --auto-add-overlay lets later -S dirs
        // add resources the first one lacks. --output-text-symbols writes work/R.txt, which
        // readSymbols reads below.
        List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors",
                "-M", manifest.toString(),
                "-I", frameworkRes.toString(),
                "-J", rOut.toString(),
                "-F", apk.toString(),
                "--output-text-symbols", work.toString()));
        if (Files.isDirectory(appRes)) {
            cmd.add("-S");
            cmd.add(appRes.toString());
        }
        for (String r : resDirs) {
            cmd.add("-S");
            cmd.add(r);
        }
        for (String a : assetDirs) {
            cmd.add("-A");
            cmd.add(a);
        }
        // Written before aapt runs so the failure message in run() can point at it.
        Files.write(work.resolve("aapt-command.txt"), List.of(String.join(" \\\n  ", cmd)));
        run(cmd);

        // The app's own Manifest.java (custom permissions) is a source file: drop aapt's copy.
        Path appDir = rOut.resolve(appPackage.replace('.', '/'));
        Files.deleteIfExists(appDir.resolve("Manifest.java"));
        // Packages whose resources live in the app's res/ (the base library): the app's R under their name.
        for (String extra : opt.getOrDefault("extraPackages", "").split(",")) {
            if (extra.isEmpty()) continue;
            String r = new String(Files.readAllBytes(appDir.resolve("R.java")), StandardCharsets.UTF_8)
                    .replaceFirst("package " + Pattern.quote(appPackage) + ";", "package " + extra + ";");
            Path file = rOut.resolve(extra.replace('.', '/')).resolve("R.java");
            Files.createDirectories(file.getParent());
            Files.write(file, r.getBytes(StandardCharsets.UTF_8));
        }

        // Library R classes: the symbols each AAR's R.txt names, with the ids of the merged table.
        // (aapt's --extra-packages would instead write every symbol into every package: ~2 MB of
        // R.java per package, 78 MB for this set of AARs.)
        Map<String, String> table = readSymbols(work.resolve("R.txt"));
        for (Map.Entry<String, Path> lib : libraryRTxt.entrySet()) {
            writeLibraryR(lib.getKey(), lib.getValue(), table, rOut);
        }

        Path props = testConfigOut.resolve("com/android/tools/test_config.properties");
        Files.createDirectories(props.getParent());
        String text = "# Generated by tools/AndroidResources.java: Robolectric's build-system API (binary resources)\n"
                + "android_merged_manifest=" + manifest + "\n"
                + "android_resource_apk=" + apk + "\n"
                + "android_custom_package=" + appPackage + "\n";
        Files.write(props, text.getBytes(StandardCharsets.ISO_8859_1));
    }

    /** R.txt lines: "int[] styleable Foo { 0x1, 0x2 }" / "int attr bar 0x7f010000" keyed "type name". */
    private static Map<String, String> readSymbols(Path rTxt) throws IOException {
        Map<String, String> out = new LinkedHashMap<>();
        for (String line : Files.readAllLines(rTxt, StandardCharsets.UTF_8)) {
            // The limit of 4 keeps a styleable's array in one piece. "int[] styleable Foo { 0x1,
            // 0x2 }" gives key "styleable Foo" and value "int[] { 0x1, 0x2 }". Lines with fewer
            // than four parts are skipped, and a repeated key keeps its last line.
            String[] p = line.trim().split(" ", 4);
            if (p.length < 4) continue;
            out.put(p[1] + " " + p[2], p[0] + " " + p[3]);
        }
        return out;
    }

    /** Symbols of the AAR's R.txt that are not in the merged table are left out. */
    private static void writeLibraryR(String pkg, Path libRTxt, Map<String, String> table, Path rOut) throws IOException {
        // A TreeMap sorts the nested classes by type name. Within a type, fields keep the library
        // R.txt's order.
        Map<String, List<String>> byType = new java.util.TreeMap<>();
        for (String key : readSymbols(libRTxt).keySet()) {
            String merged = table.get(key);
            if (merged == null) {
                continue;
            }
            String[] tn = key.split(" ", 2);
            String[] jv = merged.split(" ", 2);
            // Type and value come from the merged table, so library ids match resources.ap_.
            // Braces are stripped and re-added, so "{0x1}" becomes "{ 0x1 }" and "{ }" becomes "{
            // }".
            String value = jv[0].equals("int[]") ? "{ " + jv[1].replaceAll("^\\{\\s*|\\s*\\}$", "") + " }" : jv[1];
            byType.computeIfAbsent(tn[0], t -> new ArrayList<>())
                    .add("    public static final " + jv[0] + " " + tn[1] + " = " + value + ";");
        }
        StringBuilder sb = new StringBuilder("/* Generated by tools/AndroidResources.java from the AAR's R.txt. */\n");
        sb.append("package ").append(pkg).append(";\n\npublic final class R {\n  private R() {}\n");
        for (Map.Entry<String, List<String>> t : byType.entrySet()) {
            sb.append("  public static final class ").append(t.getKey()).append(" {\n    private ")
                    .append(t.getKey()).append("() {}\n");
            for (String f : t.getValue()) sb.append("  ").append(f).append("\n");
            sb.append("  }\n");
        }
        sb.append("}\n");
        Path file = rOut.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(file.getParent());
        Files.write(file, sb.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String req(Map<String, String> opt, String key) {
        String v = opt.get(key);
        // An empty value counts as missing.
        if (v == null || v.isEmpty()) throw new IllegalArgumentException("missing " + key + "=...");
        return v;
    }

    private static void fail(String message) {
        System.err.println("[android-resources] ERROR: " + message);
        // Exits the JVM, so no caller continues after fail().
        System.exit(1);
    }

    /** A dependency:build-classpath output file: paths joined by the path separator. */
    private static List<Path> readList(Path file) throws IOException {
        List<Path> out = new ArrayList<>();
        // A missing or blank list file gives an empty list, not an error.
        String text = Files.exists(file) ? new String(Files.readAllBytes(file), StandardCharsets.UTF_8).trim() : "";
        if (text.isEmpty()) return out;
        for (String p : text.split(Pattern.quote(File.pathSeparator))) {
            if (!p.trim().isEmpty()) out.add(Paths.get(p.trim()));
        }
        return out;
    }

    private static Path explode(Path aar, Path into) throws IOException {
        // The directory is named after the AAR file without ".aar".
        String name = aar.getFileName().toString().replaceFirst("\\.aar$", "");
        Path dir = into.resolve(name);
        unzip(aar, dir, e -> true);
        return dir;
    }

    private static void extractClasses(Path aarDir, Path classes) throws IOException {
        List<Path> jars = new ArrayList<>();
        if (Files.isRegularFile(aarDir.resolve("classes.jar"))) jars.add(aarDir.resolve("classes.jar"));
        Path libs = aarDir.resolve("libs");
        if (Files.isDirectory(libs)) {
            try (Stream<Path> s = Files.list(libs)) {
                s.filter(p -> p.toString().endsWith(".jar")).sorted().forEach(jars::add);
            }
        }
        for (Path jar : jars) {
            // Jar manifests and every module-info.class, versioned ones under META-INF/versions
            // included, are left out of the merged directory. All other entries are kept.
            unzip(jar, classes, e -> !e.equalsIgnoreCase("META-INF/MANIFEST.MF") && !e.endsWith("module-info.class"));
        }
    }

    interface NameFilter {
        boolean accept(String entryName);
    }

    private static void unzip(Path zip, Path dest, NameFilter filter) throws IOException {
        Path root = dest.toAbsolutePath().normalize();
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // Directory entries are skipped; each file's parent directories are created when
                // it is written.
                if (e.isDirectory() || !filter.accept(e.getName())) continue;
                Path out = root.resolve(e.getName()).normalize();
                // An entry whose normalized path leaves dest, such as "../x", aborts the run.
                if (!out.startsWith(root)) throw new IOException("bad entry " + e.getName() + " in " + zip);
                Files.createDirectories(out.getParent());
                // Copies only the current entry, since the ZipInputStream ends at the entry
                // boundary.
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /**
     * Only the self-closing form with a name alone is rewritten. $1 carries the name, so <id
     * name="x"/> becomes <item type="id" name="x"/>.
     */
    private static final Pattern ID_TAG = Pattern.compile("<id(\\s+name=\"[^\"]+\")\\s*/>");
    /**
     * Matches every opening attr tag in a values file, not only those inside declare-styleable.
     */
    private static final Pattern ATTR_TAG = Pattern.compile("<attr\\b[^>]*>");
    private static final Pattern FORMAT = Pattern.compile("\\s+format=\"[^\"]*\"");

    /**
     * AAR resources are written by AGP for aapt2; aapt v1 rejects three of their forms:
     * {@code <id name="x"/>} in values ("Found tag id where item is expected"), a format on an
     * android: attribute inside a declare-styleable ("Attribute android:alpha has already been
     * defined"), and an {@code @id/x} reference before the {@code @+id/x} that declares it
     * ("No resource found that matches the given name").
     */
    private static void sanitizeForAaptV1(Path res) throws IOException {
        if (!Files.isDirectory(res)) return;
        List<Path> files;
        try (Stream<Path> s = Files.walk(res)) {
            files = s.filter(p -> p.toString().endsWith(".xml")).collect(java.util.stream.Collectors.toList());
        }
        for (Path f : files) {
            String xml = new String(Files.readAllBytes(f), StandardCharsets.UTF_8);
            // Any directory not starting with "values" counts as non-values, including layout,
            // drawable, and res itself for a file at its top.
            if (!f.getParent().getFileName().toString().startsWith("values")) {
                // aapt v1 wants an id declared (@+id) before a plain @id reference to it
                String fixed = xml.replace("\"@id/", "\"@+id/");
                // Files are rewritten only when something changed, so unchanged files keep their
                // timestamps.
                if (!fixed.equals(xml)) Files.write(f, fixed.getBytes(StandardCharsets.UTF_8));
                continue;
            }
            String fixed = ID_TAG.matcher(xml).replaceAll("<item type=\"id\"$1/>");
            Matcher m = ATTR_TAG.matcher(fixed);
            StringBuilder sb = new StringBuilder();
            while (m.find()) {
                String tag = m.group();
                if (tag.contains("name=\"android:")) tag = FORMAT.matcher(tag).replaceAll("");
                // quoteReplacement keeps a '$' or '\' inside the tag literal.
                m.appendReplacement(sb, Matcher.quoteReplacement(tag));
            }
            m.appendTail(sb);
            fixed = sb.toString();
            if (!fixed.equals(xml)) Files.write(f, fixed.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String packageOf(Path manifest) throws IOException {
        String xml = new String(Files.readAllBytes(manifest), StandardCharsets.UTF_8);
        Matcher m = PACKAGE.matcher(xml);
        if (!m.find()) throw new IOException("no package in " + manifest);
        return m.group(1);
    }

    private static boolean hasFiles(Path dir) throws IOException {
        // A directory holding only empty subdirectories counts as having no files.
        if (!Files.isDirectory(dir)) return false;
        try (Stream<Path> s = Files.walk(dir)) {
            return s.anyMatch(Files::isRegularFile);
        }
    }

    private static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse order deletes children before their parent directory, which must be empty
            // for Files.delete.
            for (Path p : (Iterable<Path>) s.sorted(Comparator.reverseOrder())::iterator) Files.delete(p);
        }
    }

    private static void run(List<String> cmd) throws IOException, InterruptedException {
        // stderr is merged into stdout and read to the end before waitFor, so a full pipe cannot
        // stall aapt. The output is printed only when aapt fails.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (InputStream in = p.getInputStream()) {
            in.transferTo(buf);
        }
        int rc = p.waitFor();
        String out = buf.toString(StandardCharsets.UTF_8);
        if (rc != 0) {
            System.err.print(out);
            fail(cmd.get(0) + " exited with " + rc + " (command in aapt-command.txt)");
        }
    }
}
