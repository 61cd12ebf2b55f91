package com.pridevio.rainbow;

import static org.junit.Assert.assertEquals;

import com.google.android.gms.maps.model.LatLng;
import com.pridevio.rainbow.MobileLogin.MobileLogin_SingleSchool;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Starts the app as a device does: `mvn -q test -Dtest=StartApp [-Dsteps=FILE]`.
 * Steps, one a line: `type ID TEXT`, `type "Hint" TEXT`, `sms ID`, `click ID`, `click "Visible text"`, `item ID N`,
 * `slide ID`, `menu "Title"`, `pick FILE...`, `scan TEXT`, `push KEY=VALUE...`, `notification N`, `map LAT LNG`,
 * `back`, `show`
 * (README "Start the app"). After each step the current screen is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    private App app;

    @After
    public void tearDown() {
        app.close();
    }

    @Test
    public void start() throws Exception {
        app = new App();
        app.phone();
        app.start();
        System.out.println(app.describeScreen());
        String steps = System.getProperty("steps");
        // Without a steps file the run only checks the screen a fresh install lands on.
        if (steps == null || steps.isEmpty()) {
            // a fresh install ends on the login screen that R.string.isNormalLogin chooses
            assertEquals(MobileLogin_SingleSchool.class, app.current().getClass());
            return;
        }
        List<String> lines = Files.readAllLines(Paths.get(steps), StandardCharsets.UTF_8);
        for (String line : lines) {
            line = line.trim();
            // Blank lines and lines starting with # are skipped.
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            List<String> w = words(line);
            // After trimming, the line is not empty, so w has at least one word.
            switch (w.get(0)) {
                case "type":
                    // the text is the rest of the line, after the id or the "hint"
                    String field = line.substring(4).trim();
                    boolean labelled = field.startsWith("\"");
                    String text = field.substring(labelled ? field.indexOf('"', 1) + 1 : field.split("\\s+")[0].length()).trim();
                    if (labelled) {
                        app.typeInto(w.get(1), text);
                    } else {
                        app.type(w.get(1), text);
                    }
                    break;
                case "sms": app.typeSms(w.get(1)); break;
                case "click":
                    // substring(5) drops "click". A quoted argument means visible text, passed
                    // without its quotes.
                    if (line.substring(5).trim().startsWith("\"")) {
                        app.clickText(w.get(1));
                    } else {
                        app.click(w.get(1));
                    }
                    break;
                case "item": app.item(w.get(1), Integer.parseInt(w.get(2))); break;
                case "menu": app.menu(w.get(1)); break;
                case "pick":
                    List<File> files = new ArrayList<>();
                    // Relative file names resolve against the working directory.
                    for (String name : w.subList(1, w.size())) {
                        files.add(new File(name).getAbsoluteFile());
                    }
                    app.pick(files.toArray(new File[0]));
                    break;
                case "push":
                    Map<String, String> data = new LinkedHashMap<>();
                    for (String pair : w.subList(1, w.size())) {
                        // A pair is split at its first '=', so the value may contain '='; a pair
                        // without '=' throws StringIndexOutOfBoundsException.
                        data.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
                    }
                    app.push(data);
                    break;
                case "notification": app.tapNotification(Integer.parseInt(w.get(1))); break;
                case "slide": app.slide(w.get(1)); break;
                // The scanned text is the raw rest of the line, with any quotes kept.
                case "scan": app.scan(line.substring(4).trim()); break;
                case "map": app.tapMap(new LatLng(Double.parseDouble(w.get(1)), Double.parseDouble(w.get(2)))); break;
                case "back": app.back(); break;
                case "show": break;
                default: throw new IllegalArgumentException("unknown step: " + line);
            }
            // The screen is printed after every step, which is all "show" does.
            System.out.println(app.describeScreen());
        }
    }

    /** The words of a step; a "quoted text" is one word, as is KEY="quoted text" (quotes removed). */
    private static List<String> words(String line) {
        List<String> words = new ArrayList<>();
        // Group 1 is a lazy prefix before a quote and group 2 the quoted text; group 3 is a plain
        // word. E.g. `push title="Fee due" n=1` gives push, title=Fee due and n=1. An unclosed
        // quote falls to \S+ and keeps the quote character.
        Matcher m = Pattern.compile("(\\S*?)\"([^\"]*)\"|(\\S+)").matcher(line);
        while (m.find()) {
            words.add(m.group(3) != null ? m.group(3) : m.group(1) + m.group(2));
        }
        return words;
    }
}
