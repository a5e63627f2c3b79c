package backend;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the stand-in backend's seed file: records opened by "[config]", "[area]", "[unit]",
 * "[ride]" or "[message]", then "key = value" lines; "#" starts a comment line. A value "now",
 * "now-20m", "now+3h" or "now-2d" becomes that moment as dd/MM/yyyy HH:mm:ss.
 */
final class Seed {

    private static final Pattern RELATIVE = Pattern.compile("now(?:([+-]\\d+)([mhd]))?");

    private Seed() {
    }

    static void load(Path file, Map<String, String> config, List<Map<String, String>> areas,
                     List<Map<String, String>> units, List<Map<String, String>> rides,
                     List<Map<String, String>> messages) throws IOException {
        LocalDateTime start = LocalDateTime.now();
        Map<String, String> record = null;
        int lineNo = 0;
        for (String raw : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            lineNo++;
            String line = raw.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            if (line.startsWith("[") && line.endsWith("]")) {
                String type = line.substring(1, line.length() - 1).trim();
                record = type.equals("config") ? config : new LinkedHashMap<>();
                switch (type) {
                    case "config": break;
                    case "area": areas.add(record); break;
                    case "unit": units.add(record); break;
                    case "ride": rides.add(record); break;
                    case "message": messages.add(record); break;
                    default: throw new IOException(file + ":" + lineNo + ": unknown record [" + type + "]");
                }
                continue;
            }
            int eq = line.indexOf('=');
            if (record == null || eq < 0) throw new IOException(file + ":" + lineNo + ": expected key = value");
            record.put(line.substring(0, eq).trim(), value(line.substring(eq + 1).trim(), start));
        }
    }

    private static String value(String v, LocalDateTime start) {
        Matcher m = RELATIVE.matcher(v);
        if (!m.matches()) return v;
        LocalDateTime t = start;
        if (m.group(1) != null) {
            long n = Long.parseLong(m.group(1));
            t = m.group(2).equals("m") ? t.plusMinutes(n) : m.group(2).equals("h") ? t.plusHours(n) : t.plusDays(n);
        }
        return t.format(DispatchBackend.DATE);
    }
}
