/*
 * Turns the AARs, the app's resources and Capacitor's resources into inputs for javac and
 * Robolectric. main() runs the steps in sequence, and the static helpers do the file work. Each
 * run first deletes its earlier output, then unpacks the AARs, patches their res in place, adds a
 * generated ids file, copies the assets and runs aapt once. The R.txt that aapt writes is where
 * every generated R class looks up its values, so the ids in those classes agree with the linked
 * APK. The paths of the manifest and the APK end up in a properties file for the tests.
 */
import java.io.BufferedInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The Android resource step of the Maven build, run by exec-maven-plugin in generate-sources:
 * <pre>java src/build/AndroidResources.java BASEDIR TARGET CAPACITOR_MAIN</pre>
 * <ol>
 * <li>unpacks the AARs that maven-dependency-plugin copied: their classes.jar into the class path
 *     (test-only AARs into test-classes), their res/ for aapt;</li>
 * <li>links the app's res/, Capacitor's res/ and the libraries' res/ with Debian's aapt (v1)
 *     against the framework-res.apk of API 29, into R.java and a resource APK with the assets;</li>
 * <li>writes an R class for each library package and for each package the app imports R from,
 *     with the final ids of the linked APK;</li>
 * <li>writes test_config.properties, from which Robolectric loads the manifest and the APK.</li>
 * </ol>
 */
public class AndroidResources {

    /** Packages whose code imports an R of its own name that holds the app's resources. */
    static final List<String> APP_R_PACKAGES = List.of(
            "ru.fenroria.news.lib.authorization",
            "ru.fenroria.news.lib.news",
            "ru.fenroria.news.lib.support",
            "unnamed");

    /**
     * Passed to aapt with -I so that android: references resolve; makeReadableForAapt drops -vNN
     * folders above 29 to match this framework's API level.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";

    public static void main(String[] args) throws Exception {
        Path main = Path.of(args[0], "src/main");
        Path target = Path.of(args[1]);
        Path capacitor = Path.of(args[2]);
        // The work directory holds the AARs copied by maven-dependency-plugin (aars-main,
        // aars-test), their unpacked copies, the merged assets, R.txt and resources.ap_.
        Path work = target.resolve("android");
        Path generated = target.resolve("generated-sources/aapt");
        Path manifest = main.resolve("AndroidManifest.xml");
        Path apk = work.resolve("resources.ap_");

        // Output of the last run is removed first, so an AAR or asset dropped since then leaves
        // nothing behind; the generated ids file under aar goes with it.
        delete(work.resolve("aar"));
        delete(work.resolve("assets"));
        delete(generated);
        Files.createDirectories(generated);

        // Libraries: the app's res comes first, so that it overrides theirs.
        List<Path> libraries = new ArrayList<>();
        // File names of the main AARs, so that an AAR on both lists is unpacked only once, with
        // its classes on the main class path.
        Set<String> mainAars = new TreeSet<>();
        // list sorts by path, so the unpack order is the same on every run, and so is which
        // classes.jar wins when two hold the same class file.
        for (Path aar : list(work.resolve("aars-main"), ".aar")) {
            mainAars.add(aar.getFileName().toString());
            libraries.add(unpackAar(aar, work.resolve("aar"), target.resolve("classes")));
        }
        for (Path aar : list(work.resolve("aars-test"), ".aar")) {
            if (!mainAars.contains(aar.getFileName().toString())) {
                // Test-only AARs contribute classes but no res, because their directories are
                // never added to libraries.
                unpackAar(aar, work.resolve("aar-test"), target.resolve("test-classes"));
            }
        }
        List<Path> resDirs = new ArrayList<>(List.of(main.resolve("res"), capacitor.resolve("res")));
        for (Path library : libraries) {
            Path res = library.resolve("res");
            if (Files.isDirectory(res)) {
                // Patched in place in the unpacked copy, which the next run deletes and unpacks
                // again.
                makeReadableForAapt(res);
                resDirs.add(res);
            }
        }
        // Scans the directories gathered so far, then adds the generated values/ids.xml as the
        // last -S directory.
        resDirs.add(writeIdsReferencedBeforeDefined(resDirs, work.resolve("aar/_ids/res")));

        Path assets = work.resolve("assets");
        // Capacitor's assets go in first and the app's after, so a file at the same relative path
        // in both ends up as the app's.
        copyTree(capacitor.resolve("assets"), assets);
        copyTree(main.resolve("assets"), assets);

        // -m makes package directories under -J for R.java, --auto-add-overlay lets later -S
        // directories add resources the earlier ones lack, and --output-text-symbols writes the
        // R.txt read below.
        List<String> aapt = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", manifest.toString(), "-I", FRAMEWORK, "-J", generated.toString(), "-F", apk.toString(),
                "--output-text-symbols", work.toString(), "-A", assets.toString()));
        for (Path res : resDirs) {
            aapt.addAll(List.of("-S", res.toString()));
        }
        // inheritIO sends aapt's messages to the Maven log; a nonzero exit stops the build and
        // reports the whole command line.
        if (new ProcessBuilder(aapt).inheritIO().start().waitFor() != 0) {
            throw new IllegalStateException("aapt failed: " + String.join(" ", aapt));
        }

        // "int id foo" -> the value aapt gave it in the app.
        Map<String, String> finalValues = new HashMap<>();
        List<String> appSymbols = Files.readAllLines(work.resolve("R.txt"));
        for (String line : appSymbols) {
            // The limit of 4 keeps the value whole when it holds spaces: "int[] styleable Foo {
            // 0x7f010000, 0x7f010001 }" gives the key "int[] styleable Foo" and the value "{
            // 0x7f010000, 0x7f010001 }".
            String[] f = line.split(" ", 4);
            finalValues.put(f[0] + " " + f[1] + " " + f[2], f[3]);
        }
        String appPackage = packageOf(manifest);
        // Insertion order is the write order, and a later put for the same package replaces the
        // earlier list, so the APP_R_PACKAGES entries win over a library of that package.
        Map<String, List<String>> symbolsByPackage = new LinkedHashMap<>();
        symbolsByPackage.put("com.getcapacitor.android", symbolsOfCapacitor(capacitor.resolve("res"), appSymbols));
        for (Path library : libraries) {
            Path symbols = library.resolve("R.txt");
            String pkg = packageOf(library.resolve("AndroidManifest.xml"));
            // A library in the app's own package is skipped, leaving that R.java as aapt wrote it;
            // a library without an R.txt gets no R class.
            if (Files.exists(symbols) && !pkg.equals(appPackage)) {
                symbolsByPackage.put(pkg, Files.readAllLines(symbols));
            }
        }
        for (String pkg : APP_R_PACKAGES) {
            symbolsByPackage.put(pkg, appSymbols);
        }
        for (Map.Entry<String, List<String>> e : symbolsByPackage.entrySet()) {
            writeR(generated, e.getKey(), e.getValue(), finalValues);
        }

        // Absolute paths keep the properties valid in whatever directory the tests run.
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_merged_manifest=" + manifest.toAbsolutePath() + "\n"
                + "android_resource_apk=" + apk.toAbsolutePath() + "\n"
                + "android_custom_package=" + appPackage + "\n");
    }

    /** Capacitor's sources come without an R.txt: its symbols are the app's of the names its res defines. */
    static List<String> symbolsOfCapacitor(Path res, List<String> appSymbols) throws IOException {
        // Collects the names Capacitor's res defines: each file's base name, plus every name="..."
        // and @+id/... in its text.
        Set<String> names = new TreeSet<>();
        Pattern defined = Pattern.compile("(?:name=\"|@\\+id/)([A-Za-z0-9_.]+)");
        try (Stream<Path> files = Files.walk(res)) {
            for (Path f : files.filter(Files::isRegularFile).collect(Collectors.toList())) {
                // Everything from the first dot is cut, so "bg.9.png" and "bg.xml" both give "bg".
                names.add(f.getFileName().toString().replaceAll("\\..*", ""));
                Matcher m = defined.matcher(Files.readString(f));
                while (m.find()) {
                    // Dots become underscores, as in R field names: a style "Theme.App" is looked
                    // up as "Theme_App".
                    names.add(m.group(1).replace('.', '_'));
                }
            }
        }
        // The lines come from the app's R.txt, so their values are already final; a name Capacitor
        // defines but the app's R.txt lacks does not appear.
        return appSymbols.stream().filter(line -> {
            String[] f = line.split(" ", 4);
            // A styleable's attributes are named styleable_attr.
            return names.contains(f[2]) || f[1].equals("styleable") && names.stream().anyMatch(n -> f[2].startsWith(n + "_"));
        }).collect(Collectors.toList());
    }

    /** Writes package.R with the given symbols ("int type name value" lines) at the app's final values. */
    static void writeR(Path generated, String pkg, List<String> symbols, Map<String, String> finalValues)
            throws IOException {
        Map<String, Map<String, String>> byType = new TreeMap<>();
        for (String line : symbols) {
            String[] f = line.split(" ", 4);
            if (f.length < 4) continue;
            // A symbol missing from the app's R.txt gets 0, or an empty array for int[], so the
            // class still compiles.
            String value = finalValues.getOrDefault(f[0] + " " + f[1] + " " + f[2], f[0].equals("int") ? "0" : "{}");
            // The TreeMaps sort the nested classes by type and the fields by name; when a name
            // repeats within a type, its last line is kept.
            byType.computeIfAbsent(f[1], k -> new TreeMap<>()).put(f[2], f[0] + " " + f[2] + " = " + value);
        }
        // Example: the line "int id title 0x7f0b0001" looks up "int id title" and, if the app's
        // value is 0x7f0b0005, becomes "public static final int title = 0x7f0b0005;" in class id;
        // the library's own number is not used.
        StringBuilder java = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        byType.forEach((type, fields) -> {
            java.append("    public static final class ").append(type).append(" {\n");
            fields.values().forEach(d -> java.append("        public static final ").append(d).append(";\n"));
            java.append("    }\n");
        });
        // Package dots become directories, so com.getcapacitor.android is written to
        // com/getcapacitor/android/R.java under the aapt source root.
        Path out = generated.resolve(pkg.replace('.', '/') + "/R.java");
        Files.createDirectories(out.getParent());
        Files.writeString(out, java + "}\n");
    }

    /** aapt v1 fails on "@id/x" where no file defines "@+id/x" first: declare every id once. */
    static Path writeIdsReferencedBeforeDefined(List<Path> resDirs, Path into) throws IOException {
        Set<String> ids = new TreeSet<>();
        // Matches both "@id/x" and "@+id/x", so each id that is referenced or defined gets
        // declared; the TreeSet folds duplicates into one entry.
        Pattern id = Pattern.compile("@\\+?id/([A-Za-z0-9_.]+)");
        for (Path res : resDirs) {
            // A res directory that does not exist, such as an app without res, is passed over.
            if (!Files.isDirectory(res)) continue;
            try (Stream<Path> files = Files.walk(res)) {
                for (Path f : files.filter(x -> x.toString().endsWith(".xml")).collect(Collectors.toList())) {
                    Matcher m = id.matcher(Files.readString(f));
                    while (m.find()) ids.add(m.group(1));
                }
            }
        }
        // The file is rewritten from scratch and sorted on each run, so its content depends only
        // on the scanned res.
        Files.createDirectories(into.resolve("values"));
        Files.writeString(into.resolve("values/ids.xml"), ids.stream()
                .map(i -> "    <item type=\"id\" name=\"" + i + "\"/>\n")
                .collect(Collectors.joining("", "<resources>\n", "</resources>\n")));
        return into;
    }

    /** What aapt v1 and the API-29 framework cannot read in newer libraries' res. */
    static void makeReadableForAapt(Path res) throws IOException {
        // An empty ending matches every entry, so this visits each folder directly under res.
        for (Path dir : list(res, "")) {
            Matcher version = Pattern.compile("-v(\\d+)$").matcher(dir.getFileName().toString());
            // Only the last qualifier counts: "values-v31" and "layout-night-v30" are deleted,
            // while "values-v21" is kept.
            if (version.find() && Integer.parseInt(version.group(1)) > 29) {
                delete(dir);
                continue;
            }
            // The rewrites below apply only to values folders that survived the version check.
            if (!dir.getFileName().toString().startsWith("values")) continue;
            for (Path f : list(dir, ".xml")) {
                String xml = Files.readString(f);
                // Example: <id name="x"/> becomes <item type="id" name="x"/>, and <dimen
                // name="h">50%p</dimen> becomes an item of type dimen with format fraction; a
                // dimen value without % is left alone.
                String fixed = xml
                        .replaceAll("<id\\s+name=\"([^\"]+)\"\\s*(/>|>\\s*</id>)", "<item type=\"id\" name=\"$1\"/>")
                        .replaceAll("<dimen\\s+name=\"([^\"]+)\"\\s*>\\s*(-?[0-9.]+%p?)\\s*</dimen>",
                                "<item name=\"$1\" type=\"dimen\" format=\"fraction\">$2</item>");
                // In an attr tag that names an android: attribute, only the format attribute is
                // removed; quoteReplacement keeps any $ or \ in the tag literal.
                fixed = Pattern.compile("<attr\\b[^>]*name=\"android:[^>]*>").matcher(fixed)
                        .replaceAll(m -> Matcher.quoteReplacement(m.group().replaceAll("\\s+format=\"[^\"]*\"", "")));
                // A file is written back only when a rewrite changed it.
                if (!fixed.equals(xml)) Files.writeString(f, fixed);
            }
        }
    }

    static Path unpackAar(Path aar, Path into, Path classes) throws IOException {
        // Example: "core-1.3.0.aar" is unpacked into a "core-1.3.0" folder under into.
        Path dir = into.resolve(aar.getFileName().toString().replace(".aar", ""));
        unzip(aar, dir);
        // Class files merge into the shared class directory and replace files of the same path
        // from AARs unpacked earlier.
        if (Files.exists(dir.resolve("classes.jar"))) unzip(dir.resolve("classes.jar"), classes);
        return dir;
    }

    static void unzip(Path zip, Path into) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // Directory entries are skipped, and so are entries whose normalized path falls
                // outside the target, such as "../x"; parent folders are created as needed.
                Path out = into.resolve(e.getName()).normalize();
                if (e.isDirectory() || !out.startsWith(into)) continue;
                Files.createDirectories(out.getParent());
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void copyTree(Path from, Path into) throws IOException {
        // A missing source copies nothing; each file keeps its path relative to from and replaces
        // an existing file.
        if (!Files.isDirectory(from)) return;
        try (Stream<Path> files = Files.walk(from)) {
            for (Path f : files.filter(Files::isRegularFile).collect(Collectors.toList())) {
                Path out = into.resolve(from.relativize(f).toString());
                Files.createDirectories(out.getParent());
                Files.copy(f, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static List<Path> list(Path dir, String ending) throws IOException {
        if (!Files.isDirectory(dir)) return List.of();
        try (Stream<Path> files = Files.list(dir)) {
            // Returns only the direct children, filtered by name suffix and sorted by path; a
            // missing directory gives an empty list.
            return files.filter(x -> x.toString().endsWith(ending)).sorted().collect(Collectors.toList());
        }
    }

    static String packageOf(Path manifest) throws IOException {
        // Takes the first package="..." in the text; a manifest without one stops the build.
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
        if (!m.find()) throw new IllegalStateException("no package in " + manifest);
        return m.group(1);
    }

    static void delete(Path path) throws IOException {
        if (!Files.exists(path)) return;
        try (Stream<Path> files = Files.walk(path)) {
            // Reverse path order puts each child before its parent, so each directory is already
            // empty when it is deleted.
            for (Path f : files.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(f);
        }
    }
}
