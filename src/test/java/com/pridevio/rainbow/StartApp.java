package com.pridevio.rainbow;

import static org.junit.Assert.assertEquals;

import com.pridevio.rainbow.MobileLogin.MobileLogin_SingleSchool;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/**
 * Starts the app as a device does: `mvn -q test -Dtest=StartApp [-Dsteps=FILE]`.
 * Steps, one a line: `type ID TEXT`, `click ID`, `click "Visible text"`, `item ID N`, `back`, `show`.
 * After each step the current screen is printed: activity, visible texts, latest toast, dialog.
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
        app.start();
        System.out.println(app.describeScreen());
        String steps = System.getProperty("steps");
        if (steps == null || steps.isEmpty()) {
            // a fresh install ends on the login screen that R.string.isNormalLogin chooses
            assertEquals(MobileLogin_SingleSchool.class, app.current().getClass());
            return;
        }
        List<String> lines = Files.readAllLines(Paths.get(steps), StandardCharsets.UTF_8);
        for (String line : lines) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            String[] w = line.split("\\s+", 3);
            switch (w[0]) {
                case "type": app.type(w[1], w.length > 2 ? w[2] : ""); break;
                case "click":
                    String target = line.substring(6).trim();
                    if (target.startsWith("\"")) {
                        app.clickText(target.substring(1, target.length() - 1));
                    } else {
                        app.click(target);
                    }
                    break;
                case "item": app.item(w[1], Integer.parseInt(w[2])); break;
                case "back": app.back(); break;
                case "show": break;
                default: throw new IllegalArgumentException("unknown step: " + line);
            }
            System.out.println(app.describeScreen());
        }
    }
}
