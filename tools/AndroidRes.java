import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Android resource step of the Maven build (no Android SDK, no Gradle). exec-maven-plugin runs it in
 * generate-sources as "java tools/AndroidRes.java" from the module directory (JDK 11+, JDK classes only).
 *
 * <ol>
 *   <li>unpacks every AAR of target/aar (dependency:copy-dependencies puts them there): classes.jar
 *       and libs/*.jar go into target/classes, res/ into target/android/lib-res/NAME;
 *   <li>adapts the AAR resources to aapt2 2.19 (Debian) and the API 29 framework-res.apk: macros are
 *       inlined, res folders for API 30+ dropped, android:lStar renamed (see patch());
 *   <li>compiles and links everything with aapt2, the app's src/main/res last (it wins), pinning the
 *       ids of the committed R.java with --stable-ids: pass 1 learns the real resource names
 *       (AppTheme.NoActionBar for R.style.AppTheme_NoActionBar), pass 2 writes
 *       target/android/resources.ap_ (read by Robolectric) and target/android/R.txt;
 *   <li>fails if a committed R.java entry that has a resource got another value;
 *   <li>writes the R class of every library (names from the AAR's R.txt, values from the final table)
 *       to target/generated-sources/android. The app's R is the committed R.java; aapt's is not used.
 * </ol>
 *
 * Environment: AAPT2 (default "aapt2"), ANDROID_FRAMEWORK_RES (default
 * /usr/share/android-framework-res/framework-res.apk), ANDROID_RES_MAX_API (default 29).
 */
public class AndroidRes {
  static final String AAPT2 = env("AAPT2", "aapt2");
  static final String FRAMEWORK =
      env("ANDROID_FRAMEWORK_RES", "/usr/share/android-framework-res/framework-res.apk");
  static final int MAX_API = Integer.parseInt(env("ANDROID_RES_MAX_API", "29"));

  public static void main(String[] args) throws Exception {
    long t0 = System.currentTimeMillis();
    Path base = Paths.get("").toAbsolutePath();
    Path target = base.resolve("target");
    Path work = target.resolve("android");
    Path classes = target.resolve("classes");
    Path gen = target.resolve("generated-sources/android");
    Path manifest = base.resolve("src/main/AndroidManifest.xml");
    Path appRes = base.resolve("src/main/res");
    Path assets = base.resolve("src/main/assets");
    String appPackage = manifestPackage(Files.readString(manifest));
    Path committedR = base.resolve("src/main/java/" + appPackage.replace('.', '/') + "/R.java");
    deleteTree(work);
    deleteTree(gen);
    Files.createDirectories(classes);
    Files.createDirectories(work.resolve("flat"));

    // 1. Unpack the AARs (sorted: the later -R overlay wins, so the order is fixed).
    List<Path> aars;
    try (Stream<Path> s = Files.list(target.resolve("aar"))) {
      aars = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
    }
    List<Path> libResDirs = new ArrayList<>();
    Map<String, Set<String>> libSymbols = new TreeMap<>(); // package -> "kind type name"
    for (Path aar : aars) {
      String name = aar.getFileName().toString().replaceFirst("\\.aar$", "");
      Path res = work.resolve("lib-res").resolve(name);
      String pkg = null;
      List<String> rTxt = List.of();
      try (ZipFile zip = new ZipFile(aar.toFile())) {
        for (ZipEntry e : Collections.list(zip.entries())) {
          String n = e.getName();
          if (e.isDirectory()) continue;
          if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
            unjar(zip.getInputStream(e), classes);
          } else if (n.startsWith("res/") && keepResDir(n.split("/")[1])) {
            Path out = res.resolve(n.substring(4));
            Files.createDirectories(out.getParent());
            try (InputStream in = zip.getInputStream(e)) {
              Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
          } else if (n.equals("AndroidManifest.xml")) {
            pkg = manifestPackage(new String(zip.getInputStream(e).readAllBytes(), StandardCharsets.UTF_8));
          } else if (n.equals("R.txt")) {
            rTxt = new String(zip.getInputStream(e).readAllBytes(), StandardCharsets.UTF_8).lines()
                .filter(l -> !l.isBlank()).collect(Collectors.toList());
          }
        }
      }
      if (Files.isDirectory(res)) libResDirs.add(res);
      if (pkg != null && !rTxt.isEmpty() && !pkg.equals(appPackage)) {
        Set<String> syms = libSymbols.computeIfAbsent(pkg, k -> new TreeSet<>());
        for (String l : rTxt) {
          String[] f = l.split(" ", 4);
          syms.add(f[0] + " " + f[1] + " " + f[2]);
        }
      }
    }

    // 2. Patch and compile the library resources, then the app's.
    Map<String, String> macros = new HashMap<>();
    for (Path r : libResDirs) collectMacros(r, macros);
    List<String> flats = new ArrayList<>();
    for (Path r : libResDirs) {
      patch(r, macros);
      flats.add(compile(r, work.resolve("flat").resolve(r.getFileName() + ".zip")));
    }
    if (Files.isDirectory(appRes)) flats.add(compile(appRes, work.resolve("flat/app.zip")));

    // 3. Pass 1: all names. Pass 2: the committed R.java ids pinned with --stable-ids.
    Map<String, String> committed = parseCommittedR(committedR); // "type name" -> 0x...
    Map<String, String> realNames = new HashMap<>(); // "type mangled" -> "pkg:type/real.name"
    link(manifest, flats, assets, work.resolve("pass1.ap_"), "--emit-ids", work.resolve("pass1-ids.txt"));
    for (String l : Files.readAllLines(work.resolve("pass1-ids.txt"))) {
      String key = l.split(" = ")[0]; // com.x:style/AppTheme.NoActionBar
      if (!key.startsWith(appPackage + ":")) continue;
      String[] tn = key.substring(appPackage.length() + 1).split("/", 2);
      realNames.put(tn[0] + " " + mangle(tn[1]), key);
    }
    List<String> stable = new ArrayList<>();
    List<String> unresolved = new ArrayList<>();
    committed.forEach((k, v) -> {
      if (k.startsWith("styleable ")) return;
      String real = realNames.get(k);
      if (real == null) unresolved.add(k + " " + v);
      else stable.add(real + " = " + v);
    });
    Files.write(work.resolve("stable-ids.txt"), stable);
    Files.write(work.resolve("r-java-without-resource.txt"), unresolved);
    Path rTxt = work.resolve("R.txt");
    link(manifest, flats, assets, work.resolve("resources.ap_"),
        "--stable-ids", work.resolve("stable-ids.txt"), "--output-text-symbols", rTxt);
    Map<String, String> table = new HashMap<>(); // "type name" -> value as in R.txt
    for (String l : Files.readAllLines(rTxt)) {
      String[] f = l.split(" ", 4);
      if (f.length == 4) table.put(f[1] + " " + f[2], f[3]);
    }

    // 4. The committed R.java must agree with the table wherever a resource exists.
    List<String> mismatches = new ArrayList<>();
    committed.forEach((k, v) -> {
      String got = table.get(k);
      if (got != null && !normalize(got).equals(v)) mismatches.add(k + ": R.java " + v + ", aapt2 " + got);
    });
    if (!mismatches.isEmpty()) {
      mismatches.forEach(System.err::println);
      throw new IllegalStateException(mismatches.size() + " committed R.java values differ from aapt2's table");
    }

    // App resources that R.java lacks (add them to R.java, with the value from R.txt, to use them).
    Set<String> appNames = new TreeSet<>();
    if (Files.isDirectory(appRes)) {
      Pattern tagP = Pattern.compile("<([\\w-]+)(\\s[^>]*)>"), nameP = Pattern.compile("\\sname=\"([^\"]+)\""),
          typeP = Pattern.compile("\\stype=\"(\\w+)\"");
      for (Path f : xmlFiles(appRes)) {
        String s = Files.readString(f), dir = f.getParent().getFileName().toString().split("-")[0];
        Matcher m = Pattern.compile("@\\+id/([\\w.]+)").matcher(s);
        while (m.find()) appNames.add("id " + mangle(m.group(1)));
        if (!dir.equals("values")) continue;
        for (m = tagP.matcher(s); m.find(); ) { // <string name=..>, <item type=id name=..>, <attr name=..>...
          Matcher name = nameP.matcher(m.group(2)), type = typeP.matcher(m.group(2));
          String tag = m.group(1);
          if (!name.find() || name.group(1).startsWith("android:") || tag.equals("declare-styleable")
              || tag.equals("enum") || tag.equals("flag") || tag.equals("public")) continue;
          String t = type.find() ? type.group(1) : tag.endsWith("-array") ? "array" : tag;
          appNames.add(t + " " + mangle(name.group(1)));
        }
      }
      try (Stream<Path> files = Files.walk(appRes)) {
        files.filter(Files::isRegularFile).filter(f -> !f.getParent().getFileName().toString().startsWith("values"))
            .forEach(f -> appNames.add(f.getParent().getFileName().toString().split("-")[0] + " "
                + f.getFileName().toString().replaceFirst("\\..*$", "")));
      }
    }
    List<String> fresh = appNames.stream().filter(k -> !committed.containsKey(k) && table.containsKey(k))
        .map(k -> "R." + k.replace(' ', '.') + " = " + table.get(k)).collect(Collectors.toList());
    Files.write(work.resolve("r-java-missing.txt"), fresh);

    // 5. Library R classes.
    int missing = 0;
    for (Map.Entry<String, Set<String>> lib : libSymbols.entrySet()) {
      Map<String, StringBuilder> byType = new TreeMap<>();
      for (String sym : lib.getValue()) {
        String[] f = sym.split(" "); // kind type name
        String v = table.get(f[1] + " " + f[2]);
        if (v == null) { // e.g. only in a dropped values-v31: 0 makes a Resources$NotFoundException if used
          missing++;
          v = f[0].equals("int[]") ? "{ }" : "0";
        }
        byType.computeIfAbsent(f[1], k -> new StringBuilder()).append("    public static final ")
            .append(f[0]).append(' ').append(f[2]).append(" = ").append(v).append(";\n");
      }
      StringBuilder src = new StringBuilder("package " + lib.getKey() + ";\n\npublic final class R {\n");
      byType.forEach((t, body) ->
          src.append("  public static final class ").append(t).append(" {\n").append(body).append("  }\n"));
      Path out = gen.resolve(lib.getKey().replace('.', '/')).resolve("R.java");
      Files.createDirectories(out.getParent());
      Files.writeString(out, src + "}\n");
    }
    System.out.printf("[android-res] %d AARs, %d ids pinned from R.java, %d R.java entries without a"
            + " resource (target/android/r-java-without-resource.txt), %d app resources not in R.java"
            + " (target/android/r-java-missing.txt), %d library R classes (%d symbols absent, set to 0),"
            + " %d ms%n",
        aars.size(), stable.size(), unresolved.size(), fresh.size(), libSymbols.size(), missing,
        System.currentTimeMillis() - t0);
  }

  // ---- aapt2 ---------------------------------------------------------------------------------

  static String compile(Path resDir, Path out) throws Exception {
    run(List.of(AAPT2, "compile", "--dir", resDir.toString(), "-o", out.toString()));
    return out.toString();
  }

  static void link(Path manifest, List<String> flats, Path assets, Path apk, Object... extra) throws Exception {
    List<String> cmd = new ArrayList<>(List.of(AAPT2, "link", "--auto-add-overlay", "-I", FRAMEWORK,
        "--manifest", manifest.toString(), "-o", apk.toString()));
    for (String f : flats) cmd.addAll(List.of("-R", f)); // overlays: the last one (the app) wins
    if (Files.isDirectory(assets)) cmd.addAll(List.of("-A", assets.toString()));
    for (Object o : extra) cmd.add(o.toString());
    run(cmd);
  }

  static void run(List<String> cmd) throws Exception {
    Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
    String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    if (p.waitFor() != 0) {
      System.err.println(out);
      throw new IllegalStateException("failed (" + p.exitValue() + "): " + String.join(" ", cmd));
    }
  }

  // ---- adapting AAR resources to aapt2 2.19 and the API 29 framework --------------------------

  /** Drops res folders for a newer API than the framework linked against (values-v31, color-v31...). */
  static boolean keepResDir(String dir) {
    for (String q : dir.split("-")) {
      if (q.matches("v\\d+") && Integer.parseInt(q.substring(1)) > MAX_API) return false;
    }
    return true;
  }

  static void collectMacros(Path res, Map<String, String> macros) throws IOException {
    Pattern p = Pattern.compile("<macro name=\"([^\"]+)\">(.*?)</macro>", Pattern.DOTALL);
    for (Path f : xmlFiles(res)) {
      Matcher m = p.matcher(Files.readString(f));
      while (m.find()) macros.put(m.group(1), m.group(2).trim());
    }
  }

  static void patch(Path res, Map<String, String> macros) throws IOException {
    for (Path f : xmlFiles(res)) {
      String s = Files.readString(f), o = s;
      // <macro> (newer aapt2 only): drop the definitions, inline the uses
      s = s.replaceAll("(?s)\\s*<macro name=\"[^\"]+\">.*?</macro>", "");
      for (int i = 0; i < 10 && s.contains("@macro/"); i++) {
        Matcher m = Pattern.compile("@macro/([\\w.]+)").matcher(s);
        StringBuilder b = new StringBuilder();
        while (m.find()) m.appendReplacement(b, Matcher.quoteReplacement(macros.getOrDefault(m.group(1), m.group())));
        m.appendTail(b);
        s = b.toString();
      }
      // android:lStar is API 31 (core >= 1.7.0): an app attr gives the same R.styleable field name
      s = s.replace("<attr name=\"android:lStar\"/>", "<attr name=\"android_lStar\" format=\"float\"/>");
      if (!s.equals(o)) Files.writeString(f, s);
    }
  }

  // ---- R files -------------------------------------------------------------------------------

  /** "type name" -> 0x%08x for every int field; "styleable Name" -> "{...}" for the int[] fields. */
  static Map<String, String> parseCommittedR(Path r) throws IOException {
    Map<String, String> out = new TreeMap<>();
    if (!Files.exists(r)) return out;
    String src = Files.readString(r);
    Matcher cls = Pattern.compile("static final class (\\w+)").matcher(src);
    List<int[]> starts = new ArrayList<>();
    List<String> types = new ArrayList<>();
    while (cls.find()) {
      starts.add(new int[] {cls.start()});
      types.add(cls.group(1));
    }
    for (int i = 0; i < types.size(); i++) {
      String body = src.substring(starts.get(i)[0], i + 1 < types.size() ? starts.get(i + 1)[0] : src.length());
      Matcher f = Pattern.compile("public static (?:final )?int (\\w+)\\s*=\\s*(0x[0-9a-fA-F]+|-?\\d+)\\s*;").matcher(body);
      while (f.find()) out.put(types.get(i) + " " + f.group(1), hex(f.group(2)));
      Matcher a = Pattern.compile("public static (?:final )?int\\[\\] (\\w+)\\s*=\\s*\\{([^}]*)\\}").matcher(body);
      while (a.find()) out.put(types.get(i) + " " + a.group(1), normalize("{" + a.group(2) + "}"));
    }
    return out;
  }

  static String hex(String v) {
    long x = v.startsWith("0x") ? Long.parseLong(v.substring(2), 16) : Long.parseLong(v);
    return String.format("0x%08x", x & 0xffffffffL);
  }

  /** A value of R.txt or R.java in one spelling: 0x%08x, or {0x%08x,...} for arrays. */
  static String normalize(String v) {
    v = v.trim();
    if (!v.startsWith("{")) return hex(v);
    return Arrays.stream(v.replaceAll("[{}\\s]", "").split(",")).filter(x -> !x.isEmpty())
        .map(AndroidRes::hex).collect(Collectors.joining(",", "{", "}"));
  }

  static String mangle(String name) {
    return name.replace('.', '_').replace('-', '_');
  }

  // ---- files ---------------------------------------------------------------------------------

  static String manifestPackage(String manifest) {
    Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(manifest);
    return m.find() ? m.group(1) : null;
  }

  static List<Path> xmlFiles(Path dir) throws IOException {
    try (Stream<Path> s = Files.walk(dir)) {
      return s.filter(p -> p.toString().endsWith(".xml") && Files.isRegularFile(p)).sorted()
          .collect(Collectors.toList());
    }
  }

  static void unjar(InputStream in, Path dest) throws IOException {
    ZipInputStream zin = new ZipInputStream(in);
    for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
      String n = e.getName();
      if (e.isDirectory() || n.equals("module-info.class") || n.equals("META-INF/MANIFEST.MF")
          || n.matches("META-INF/.*\\.(SF|RSA|DSA)")) continue;
      Path out = dest.resolve(n).normalize();
      if (!out.startsWith(dest)) continue;
      Files.createDirectories(out.getParent());
      Files.copy(zin, out, StandardCopyOption.REPLACE_EXISTING);
    }
  }

  static void deleteTree(Path p) throws IOException {
    if (!Files.exists(p)) return;
    try (Stream<Path> s = Files.walk(p)) {
      for (Path x : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(x);
    }
  }

  static String env(String k, String d) {
    String v = System.getenv(k);
    return v == null || v.isEmpty() ? d : v;
  }
}
