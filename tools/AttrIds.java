import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Build step (run by the aapt execution in pom.xml): the tree's own R classes keep their numbers,
 * but this aapt gives attrs its own (attr must be its first type), so their attr fields and
 * styleable arrays are rewritten, in the staged copies, to the numbers aapt gave (its R.txt).
 * Usage: java tools/AttrIds.java R.txt R.java...
 */
public class AttrIds {
    public static void main(String[] args) throws Exception {
        Map<String, String> attrs = new HashMap<>();
        Map<String, String> styleables = new HashMap<>();
        for (String line : Files.readAllLines(Path.of(args[0]))) {
            String[] p = line.split(" ", 4);
            if (p[1].equals("attr")) {
                attrs.put(p[2], String.valueOf(Integer.decode(p[3])));
            } else if (p[1].equals("styleable")) {
                styleables.put(p[2], p[0].equals("int[]") ? p[3].replaceAll("[{}]", "").trim() : p[3]);
            }
        }
        for (int i = 1; i < args.length; i++) {
            Path file = Path.of(args[i]);
            String r = Files.readString(file);
            r = rewrite(r, "attr", Pattern.compile("(public static int (\\w+) = )(\\d+)(;)"), attrs);
            r = rewrite(r, "styleable", Pattern.compile("(public static int (\\w+) = )(\\d+)(;)"), styleables);
            r = rewrite(r, "styleable", Pattern.compile("(public static int\\[\\] (\\w+) = \\{)([^}]*)(\\};)"), styleables);
            Files.writeString(file, r);
        }
    }

    /** Replaces the numbers of the named fields inside one nested class. */
    private static String rewrite(String r, String type, Pattern field, Map<String, String> values) {
        Matcher c = Pattern.compile("class " + type + " \\{.*?\\n    \\}", Pattern.DOTALL).matcher(r);
        if (!c.find()) {
            return r;
        }
        Matcher m = field.matcher(c.group());
        StringBuilder out = new StringBuilder();
        while (m.find()) {
            String value = values.get(m.group(2));
            m.appendReplacement(out, Matcher.quoteReplacement(value == null ? m.group() : m.group(1) + value + m.group(4)));
        }
        m.appendTail(out);
        return r.substring(0, c.start()) + out + r.substring(c.end());
    }
}
