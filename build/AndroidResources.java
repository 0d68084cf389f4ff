/*
 * Unpacks the AAR dependencies and produces the resource files a plain Java build needs to compile
 * and test an Android app. The list of unpacked compile AAR folders is shared by three steps: the
 * manifest merge, the asset copy and the aapt command. All three therefore use the order of
 * aars-compile.txt. The merged manifest and assets must be written before aapt runs, because aapt
 * reads both. The properties file is written last and points at aapt's output. Any failing step
 * throws, which stops the build.
 */
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Build step run by the pom (generate-sources): does for this Maven build what Android's own tool chain does.
 * It unpacks the AARs listed by maven-dependency-plugin, puts their classes on the class output (test-only AARs
 * on the test class output), merges their manifests and assets into the app's, has Debian's aapt make R and the
 * resource package, and writes the test_config.properties through which Robolectric finds them.
 * Arguments: project folder, build folder, framework-res.apk.
 */
public class AndroidResources {
    /**
     * join uses the android namespace to match components by android:name, and clean removes every
     * attribute in the tools namespace.
     */
    static final String ANDROID = "http://schemas.android.com/apk/res/android";
    static final String TOOLS = "http://schemas.android.com/tools";

    public static void main(String[] args) throws Exception {
        Path project = Path.of(args[0]), build = Path.of(args[1]);
        List<Path> compileAars = list(build.resolve("aars-compile.txt"));
        List<Path> testAars = list(build.resolve("aars-test.txt"));
        // An AAR on both lists stays only in the compile list, so its classes go to the main class
        // output and its manifest, res and assets are used.
        testAars.removeAll(compileAars);

        List<Path> unpacked = new ArrayList<>();
        for (Path aar : compileAars) {
            // Only the compile AAR folders are kept. Test AARs add classes to test-classes but no
            // manifest, resources or assets.
            unpacked.add(unpack(aar, build, build.resolve("classes")));
        }
        for (Path aar : testAars) {
            unpack(aar, build, build.resolve("test-classes"));
        }

        Path merged = build.resolve("merged");
        Path manifest = merged.resolve("AndroidManifest.xml");
        Path assets = merged.resolve("assets");
        Files.createDirectories(assets);
        // The merge returns the app's package attribute, which is written to the properties file
        // at the end.
        String appPackage = mergeManifests(project.resolve("src/main/AndroidManifest.xml"), unpacked, manifest);
        // The app's assets are copied first and library assets after them with REPLACE_EXISTING. A
        // library file at the same relative path therefore overwrites the app's copy.
        copyTree(project.resolve("src/main/assets"), assets);

        // With -m and -J, aapt writes R sources as well as the package. -I takes the framework APK
        // from args[2]. The app's own res is the first -S, and library res folders are appended
        // after it in unpacked order.
        List<String> command = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--no-crunch", "-0", "arsc", "-M", manifest.toString(), "-I", args[2],
                "-S", project.resolve("src/main/res").toString()));
        // The set keeps first-seen order and drops repeats. For example, two libraries declaring
        // package a.b give one entry.
        Set<String> extraPackages = new LinkedHashSet<>();
        for (Path dir : unpacked) {
            copyTree(dir.resolve("assets"), assets);
            if (Files.isDirectory(dir.resolve("res"))) {
                command.add("-S");
                command.add(dir.resolve("res").toString());
            }
            Path rTxt = dir.resolve("R.txt");
            // Only a library whose R.txt exists and is non-empty gets its own R class through
            // --extra-packages. A library without resource symbols gets none.
            if (Files.exists(rTxt) && Files.size(rTxt) > 0) {
                extraPackages.add(packageOf(dir.resolve("AndroidManifest.xml")));
            }
        }
        Path rSources = build.resolve("generated-sources/r");
        Path apk = build.resolve("resources.ap_");
        Files.createDirectories(rSources);
        // The packages are joined with colons. For example, a.b and c.d become "a.b:c.d".
        command.addAll(Arrays.asList("-A", assets.toString(), "--extra-packages", String.join(":", extraPackages),
                "-J", rSources.toString(), "-F", apk.toString()));
        // inheritIO sends aapt's output to this build's console, and waitFor blocks until aapt
        // exits. Any nonzero exit code aborts the build.
        Process aapt = new ProcessBuilder(command).inheritIO().start();
        if (aapt.waitFor() != 0) {
            throw new IllegalStateException("aapt failed");
        }

        // The file is written under test-classes, so it sits on the test class path as
        // com/android/tools/test_config.properties.
        Path config = build.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        // Paths are written as plain text, one key=value per line. For example, the first line is
        // android_resource_apk=BUILD/resources.ap_.
        Files.writeString(config, "android_resource_apk=" + apk + "\nandroid_merged_manifest=" + manifest
                + "\nandroid_custom_package=" + appPackage + "\n");
    }

    /**
     * Reads one line of paths separated by the platform path separator (':' on Unix), after
     * trimming the trailing newline. Empty pieces are skipped, so an empty file gives an empty
     * list.
     */
    static List<Path> list(Path file) throws IOException {
        List<Path> paths = new ArrayList<>();
        for (String entry : Files.readString(file).trim().split(File.pathSeparator)) {
            if (!entry.isEmpty()) {
                paths.add(Path.of(entry));
            }
        }
        return paths;
    }

    /** Unpacks an AAR once into build/aars/NAME, and its classes.jar and libs/*.jar into classes. */
    static Path unpack(Path aar, Path build, Path classes) throws IOException {
        // Only a trailing ".aar" is cut off. For example, foo-1.0.aar unpacks to
        // build/aars/foo-1.0.
        String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
        Path dir = build.resolve("aars").resolve(name);
        // The .done marker is created only after every jar is extracted, so later runs skip this
        // AAR. A run that fails midway leaves no marker, and the AAR is unpacked again the next
        // time.
        if (Files.exists(dir.resolve(".done"))) {
            return dir;
        }
        unzip(aar, dir);
        List<Path> jars = new ArrayList<>();
        if (Files.exists(dir.resolve("classes.jar"))) {
            jars.add(dir.resolve("classes.jar"));
        }
        if (Files.isDirectory(dir.resolve("libs"))) {
            try (Stream<Path> libs = Files.list(dir.resolve("libs"))) {
                // Files.list does not descend into subfolders, so only .jar files directly in libs
                // are taken.
                libs.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add);
            }
        }
        for (Path jar : jars) {
            // All jars extract into the same folder. An entry already there, from an earlier jar
            // or an earlier run, is overwritten.
            unzip(jar, classes);
        }
        Files.createFile(dir.resolve(".done"));
        return dir;
    }

    static void unzip(Path zip, Path target) throws IOException {
        try (ZipFile file = new ZipFile(zip.toFile())) {
            Enumeration<? extends ZipEntry> entries = file.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // normalize followed by startsWith(target) skips any entry whose name climbs out
                // of target, such as "../x". Directory entries are skipped because
                // createDirectories on each file's parent makes folders as needed. META-INF
                // entries are skipped too.
                Path out = target.resolve(entry.getName()).normalize();
                if (entry.isDirectory() || !out.startsWith(target) || entry.getName().startsWith("META-INF/")) {
                    continue;
                }
                Files.createDirectories(out.getParent());
                try (InputStream in = file.getInputStream(entry)) {
                    Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    /**
     * A missing source folder copies nothing. Files.walk yields the root first; it relativizes to
     * an empty path, so the target folder itself is created before any file is copied into it.
     */
    static void copyTree(Path from, Path to) throws IOException {
        if (!Files.isDirectory(from)) {
            return;
        }
        try (Stream<Path> files = Files.walk(from)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Path out = to.resolve(from.relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(out);
                } else {
                    Files.copy(file, out, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    static Document parse(Path file) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Namespace awareness is required, because join reads android:name through getAttributeNS
        // and clean compares attribute namespace URIs.
        factory.setNamespaceAware(true);
        return factory.newDocumentBuilder().parse(file.toFile());
    }

    static String packageOf(Path manifest) throws Exception {
        return parse(manifest).getDocumentElement().getAttribute("package");
    }

    /**
     * Adds each library's permissions and application components to the app's manifest. Elements that name the
     * same component are joined (Firebase's registrars all sit under one ComponentDiscoveryService).
     */
    static String mergeManifests(Path appManifest, List<Path> libraries, Path out) throws Exception {
        Document app = parse(appManifest);
        Element root = app.getDocumentElement();
        String appPackage = root.getAttribute("package");
        // The first application element of the app manifest becomes the target for library
        // components and the insert point for library permissions.
        Element application = (Element) root.getElementsByTagName("application").item(0);
        for (Path dir : libraries) {
            Path manifest = dir.resolve("AndroidManifest.xml");
            if (!Files.exists(manifest)) {
                continue;
            }
            Element library = parse(manifest).getDocumentElement();
            // Only the direct uses-permission and application children of a library manifest are
            // taken. Any other top-level element is ignored.
            for (Node child = library.getFirstChild(); child != null; child = child.getNextSibling()) {
                if (child instanceof Element && ((Element) child).getTagName().equals("uses-permission")) {
                    // Each permission is inserted before the app's application element, or joined
                    // with an existing one of the same android:name.
                    join(app, root, (Element) child, application);
                } else if (child instanceof Element && ((Element) child).getTagName().equals("application")) {
                    for (Node part = child.getFirstChild(); part != null; part = part.getNextSibling()) {
                        if (part instanceof Element) {
                            // Each library component is appended at the end of application, or
                            // joined into the element with the same tag and android:name.
                            join(app, application, (Element) part, null);
                        }
                    }
                }
            }
        }
        // clean runs once over the whole merged tree, after every library is in. Placeholders
        // copied from library manifests are therefore filled with the app's package.
        clean(root, appPackage);
        Files.createDirectories(out.getParent());
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        try (Writer writer = Files.newBufferedWriter(out, StandardCharsets.UTF_8)) {
            transformer.transform(new DOMSource(app), new StreamResult(writer));
        }
        return appPackage;
    }

    /** Puts a copy of part into parent (before the given node, if any), or joins its children into the same-named one. */
    static void join(Document doc, Element parent, Element part, Node before) {
        // An element without android:name reads an empty name, so nameless elements with the same
        // tag count as the same element and their children are joined.
        String name = part.getAttributeNS(ANDROID, "name");
        for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element && ((Element) child).getTagName().equals(part.getTagName())
                    && ((Element) child).getAttributeNS(ANDROID, "name").equals(name)) {
                // Joining works level by level. For example, a library service with meta-data
                // children that matches an existing service has each meta-data joined into that
                // service. A meta-data with a new name is appended, and one with a name already
                // present is joined, so it is not added twice.
                for (Node inner = part.getFirstChild(); inner != null; inner = inner.getNextSibling()) {
                    if (inner instanceof Element) {
                        join(doc, (Element) child, (Element) inner, null);
                    }
                }
                return;
            }
        }
        // importNode makes a deep copy owned by the app document. When before is null,
        // insertBefore appends at the end.
        parent.insertBefore(doc.importNode(part, true), before);
    }

    /** Drops tools: attributes and fills in ${applicationId}. */
    static void clean(Element element, String appPackage) {
        NamedNodeMap attributes = element.getAttributes();
        // The loop runs backwards because removing an attribute shrinks the map. Going forwards
        // would skip the attribute after each removed one.
        for (int i = attributes.getLength() - 1; i >= 0; i--) {
            Attr attr = (Attr) attributes.item(i);
            // The second test also removes the xmlns:tools declaration, whose value is the tools
            // URI.
            if (TOOLS.equals(attr.getNamespaceURI()) || TOOLS.equals(attr.getValue())) {
                element.removeAttributeNode(attr);
            } else {
                // For example, with package com.x, "${applicationId}.provider" becomes
                // "com.x.provider".
                attr.setValue(attr.getValue().replace("${applicationId}", appPackage));
            }
        }
        for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element) {
                clean((Element) child, appPackage);
            }
        }
    }
}
