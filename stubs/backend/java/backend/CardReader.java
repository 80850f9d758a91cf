// Stand-in for the app's REST backend and file host, written for local runs and tests:
// business-card transcription for 2/leads/retrieve.json, done with Debian's tesseract binary.
package backend;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Runs tesseract (apt package tesseract-ocr; override the binary with -Dbackend.tesseract=PATH) and picks fields from its text. */
final class CardReader {
    private static final Pattern EMAIL = Pattern.compile("[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}");
    private static final Pattern PHONE = Pattern.compile("\\+?\\(?\\d[\\d ().-]{5,}\\d");
    private static final Pattern WEB = Pattern.compile("(?i)\\b(https?://\\S+|www\\.\\S+)");
    private static final Pattern COMPANY = Pattern.compile("(?i)\\b(inc|llc|ltd|limited|corp|corporation|gmbh|co|company|group|plc|s\\.?a|ag)\\b\\.?");
    private static final Pattern TITLE = Pattern.compile("(?i)\\b(manager|director|engineer|ceo|cto|cfo|coo|president|officer|sales|consultant|developer|designer|chief|head|lead|vp|representative|specialist|architect)\\b");
    private static final Pattern NAME = Pattern.compile("\\p{Lu}[\\p{L}.'-]*(\\s+\\p{Lu}[\\p{L}.'-]*){1,3}");

    private CardReader() { }

    /** Reads the image file and returns the fields found plus the raw text as "ocr_text". */
    static Map<String, String> read(File image) throws IOException {
        String bin = System.getProperty("backend.tesseract", "tesseract");
        Process p;
        try {
            ProcessBuilder pb = new ProcessBuilder(bin, image.getAbsolutePath(), "stdout").redirectError(ProcessBuilder.Redirect.DISCARD);
            // one thread: on a busy machine tesseract's OpenMP threads wait on each other (0.2 s becomes > 10 s, the app's read timeout)
            pb.environment().put("OMP_THREAD_LIMIT", "1");
            p = pb.start();
        } catch (IOException e) {
            throw new IOException("OCR is not available (" + bin + " could not be started; install the tesseract-ocr package)");
        }
        String text = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        try {
            if (!p.waitFor(60, TimeUnit.SECONDS)) { p.destroyForcibly(); throw new IOException("OCR timed out"); }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException("OCR interrupted");
        }
        if (p.exitValue() != 0) throw new IOException("OCR failed (exit " + p.exitValue() + "); is the upload a JPEG image?");
        return parse(text);
    }

    /** Simple rules: e-mail, phone and web by pattern; company and title by keywords; the name is the first "Capitalised Words" line left. */
    static Map<String, String> parse(String text) {
        Map<String, String> out = new LinkedHashMap<>();
        List<String> rest = new ArrayList<>();
        for (String raw : text.split("\\R")) {
            String line = raw.trim().replaceAll("\\s+", " ");
            if (line.isEmpty()) continue;
            Matcher m;
            if (!out.containsKey("email") && (m = EMAIL.matcher(line)).find()) out.put("email", m.group());
            else if (!out.containsKey("website") && (m = WEB.matcher(line)).find()) out.put("website", m.group(1));
            else if (!out.containsKey("phone") && (m = PHONE.matcher(line)).find() && m.group().replaceAll("\\D", "").length() >= 7) out.put("phone", m.group().trim());
            else if (!out.containsKey("company") && COMPANY.matcher(line).find()) out.put("company", line);
            else if (!out.containsKey("title") && TITLE.matcher(line).find()) out.put("title", line);
            else rest.add(line);
        }
        for (String line : rest) {
            if (NAME.matcher(line).matches()) {
                int sp = line.indexOf(' ');
                out.put("first_name", line.substring(0, sp));
                out.put("last_name", line.substring(sp + 1));
                rest.remove(line);
                break;
            }
        }
        if (!out.containsKey("company") && !rest.isEmpty()) out.put("company", rest.get(0));
        out.put("ocr_text", text.trim());
        return out;
    }
}
