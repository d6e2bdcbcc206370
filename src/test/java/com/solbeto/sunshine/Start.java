/*
 * Turns the app into a session driven by text: main runs the single test through JUnitCore so that
 * Robolectric builds the device, prints any failure traces and exits with 0 only on success. The
 * test launches LaunchActivity, then loops over standard input, maps each command onto a Host
 * call, runs a second of app time and calls show. show and the loop share three fields: the
 * activity last printed, the screen counter that numbers the PNG files, and the count of toasts
 * already reported.
 */
package com.solbeto.sunshine;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.solbeto.sunshine.activity.activity_launchactivity.LaunchActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * The start: runs MyApplicaiton (with the server stand-in, see TestApplication) and LaunchActivity
 * in Robolectric, prints each screen reached (activity and texts shown) and saves a PNG of it under
 * target/screens/. Then it reads commands, one a line, from standard input:
 * type ID TEXT, click ID-or-TEXT (ID@TEXT: the view ID in the row showing TEXT; a view that takes
 * no tap itself is tapped in its middle), enter ID, action ID (the keyboard's search/done key),
 * wheel N POSITION (in a picker), item ID POSITION (taps a list's or grid's row), scroll ID
 * (swipes a list up to its end), pull ID (pulls a list down from its top, which refreshes it),
 * picture FILE (copies a file of the computer into the device's Pictures folder, where the image
 * pickers look), back, launch (opens the app again, as tapping its icon does), wait SECONDS, show,
 * quit.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    public static void main(String[] args) {
        org.junit.runner.Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // The exit code follows the test result: 0 when start returns normally, after quit or at
        // the end of input.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    private final Host host = new Host();
    private Activity shown;
    private int screens;
    private int toasts;

    @Test
    public void start() throws Exception {
        // The first native decode sets up the graphics library's JNI classes; done here, not at
        // once on the app's image loader threads, where it aborted the JVM.
        BitmapFactory.decodeFile("src/main/res/mipmap/check_false.png");
        host.launch(LaunchActivity.class);
        show();
        host.run(1500);
        show();
        // Input is read as UTF-8 so that Chinese text typed at the console reaches type and click
        // unchanged.
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        String line;
        while ((line = in.readLine()) != null) {
            // The split keeps at most three parts, so a type command's text may hold spaces: "type
            // et_name a b" gives words[2] = "a b".
            String[] words = line.trim().split(" ", 3);
            System.out.println("> " + line.trim());
            try {
                switch (words[0]) {
                    case "type":
                        host.type(words[1], words.length > 2 ? words[2] : "");
                        break;
                    case "click":
                        // The argument is everything after the six characters of "click ", spaces
                        // included, so ID@TEXT with spaces in TEXT survives; a bare "click" throws
                        // StringIndexOutOfBoundsException, which the catch prints.
                        host.click(line.trim().substring(6));
                        break;
                    case "wheel":
                        host.wheel(Integer.parseInt(words[1]), Integer.parseInt(words[2]));
                        break;
                    case "item":
                        host.clickItem(words[1], Integer.parseInt(words[2]));
                        break;
                    case "scroll":
                        host.scrollToEnd(words[1]);
                        break;
                    case "pull":
                        ((LRecyclerView) host.find(words[1])).refresh();
                        break;
                    case "picture":
                        // Everything after "picture " is the path, so paths with spaces work; the
                        // copy keeps the file name and replaces an earlier copy of that name.
                        File source = new File(line.trim().substring(8));
                        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                        pictures.mkdirs();
                        Files.copy(source.toPath(), new File(pictures, source.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
                        break;
                    case "enter":
                        host.enter(words[1]);
                        break;
                    case "action":
                        host.action(words[1]);
                        break;
                    case "back":
                        host.back();
                        break;
                    case "launch":
                        host.launch(LaunchActivity.class);
                        break;
                    case "wait":
                        // Seconds may be fractional: "wait 1.5" runs 1500 ms.
                        host.run((long) (Double.parseDouble(words[1]) * 1000));
                        break;
                    case "show":
                        // Forgetting the printed screen makes the next show count it as new,
                        // giving it a fresh number and PNG file.
                        shown = null;
                        break;
                    case "quit":
                        // Returning ends the test normally, so main then exits with 0.
                        return;
                    default:
                        System.out.println("commands: type ID TEXT | click ID-or-TEXT | enter ID | action ID | wheel N POSITION | item ID POSITION | scroll ID | pull ID | picture FILE | back | launch | wait SECONDS | show | quit");
                }
            } catch (RuntimeException | IOException e) {
                System.out.println("! " + e);
            }
            // Every command, even a failed one, is followed by a second of app time and a report.
            host.run(1000);
            show();
        }
    }

    /** Prints the top screen when it changed, and a toast when a new one shows. */
    private void show() throws Exception {
        // Only the latest toast is printed, so when two show within one step the first goes
        // unreported.
        if (ShadowToast.shownToastCount() > toasts) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        toasts = ShadowToast.shownToastCount();
        Activity top = host.top();
        // With no activity on top, shown is left as it was.
        if (top == null) {
            System.out.println("== (no screen)");
            return;
        }
        String name = top.getClass().getSimpleName();
        // The counter advances only for an activity other than the last printed one; the same
        // screen prints again without a number.
        System.out.println("== " + name + (top == shown ? "" : "  (screen " + (++screens) + ")"));
        System.out.print(host.texts());
        // Files are named by counter and class, so screen 3 of LaunchActivity gives
        // 03-LaunchActivity.png, and a screen that stays on top overwrites its file at every step.
        File png = new File("target/screens/" + String.format("%02d-", screens) + name + ".png");
        host.screenshot(png);
        shown = top;
    }
}
