/*
 * Plays a session file against the app under Robolectric as a user's touches, printing each screen
 * as text after every command. A stack of activity controllers mirrors the screen stack:
 * startNext() pushes a screen when the app starts one of its own activities, and settle() pops one
 * when it finishes and resumes the one below. find(), dialog() and popup() look only at what
 * belongs to the top screen. play() turns each line into text entry, a click, a list tap, a back
 * press or a drawn image. settle() must run after every command so that screens asked for exist
 * before print() reads them.
 */
package com.evnenor.easylibrary;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evnenor.easylibrary.activity.MainActivity;
import com.evnenor.utils.ELGlobals;
import com.umeng.fb.FeedbackAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

/**
 * Starts the app on Robolectric, its host here, and plays a session file as a user's touches.
 * Not a test: run it with `mvn test -Dtest=Launcher -Dsession=FILE` (see README). After each
 * command it waits until the app is quiet, then prints the screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
	/**
	 * The top of the deque is the current screen; each entry is the controller that built it, so
	 * the screen's lifecycle can be driven when it is popped or covered.
	 */
	private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
	/**
	 * Count of toasts already reported by print(), so each toast is printed once.
	 */
	private int toastsSeen = 0;
	/**
	 * Index of the next feedback log line to print.
	 */
	private int feedbackSeen = 0;

	@Test
	public void run() throws Exception {
		// Set before the main screen is built; the cover.url system property, if given, replaces
		// the default.
		ELGlobals.setProperty("GZ_LIB_BOOK_IMG_URL",
				System.getProperty("cover.url", "http://127.0.0.1/index.php?client=aleph&isbn="));
		screens.push(Robolectric.buildActivity(MainActivity.class).setup());
		settle();
		print();
		// Blank lines and lines starting with # are skipped; every other line is echoed after '>
		// ', played, settled and followed by the printed screen.
		for (String line : Files.readAllLines(Paths.get(System.getProperty("session")), StandardCharsets.UTF_8)) {
			if (line.isBlank() || line.startsWith("#")) {
				continue;
			}
			System.out.println("\n> " + line);
			// The line is split into at most three parts: 'type et_search_key 红楼 梦' gives type,
			// et_search_key and '红楼 梦', so typed text keeps its inner spaces.
			play(line.trim().split("\\s+", 3));
			settle();
			print();
		}
	}

	private Activity current() {
		return screens.peek().get();
	}

	private void play(String[] cmd) throws Exception {
		switch (cmd[0]) {
		case "type":
			((TextView) find(cmd[1])).setText(cmd.length > 2 ? cmd[2] : "");
			break;
		case "search":
			((TextView) find(cmd[1])).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
			break;
		case "click":
			(cmd.length > 2 ? inRow(cmd[1], Integer.parseInt(cmd[2])) : find(cmd[1])).performClick();
			break;
		case "item": {
			AdapterView<?> list = (AdapterView<?>) find(cmd[1]);
			int row = Integer.parseInt(cmd[2]);
			// The row's adapter id is passed as the clicked item's id.
			list.performItemClick(rowView(list, row), row, list.getAdapter().getItemId(row));
			break;
		}
		case "back": {
			// Back closes the current screen's dialog first, then its popup, and only then reaches
			// the activity.
			Dialog dialog = dialog();
			if (dialog != null) {
				dialog.cancel();
			} else if (popup() != null) {
				popup().dismiss();
			} else {
				current().onBackPressed();
			}
			break;
		}
		case "shot": {
			View root = current().getWindow().getDecorView();
			// The bitmap takes the decor view's laid-out size, and the image is written as PNG to
			// the path given in the command.
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			try (FileOutputStream out = new FileOutputStream(cmd[1])) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("screen drawn to " + cmd[1]);
			break;
		}
		default:
			System.out.println("unknown command: " + cmd[0]);
		}
	}

	private int id(String name) {
		// Looks the name up among the app's id resources; 0 means there is no such id, which is
		// raised as an error instead of searching for id 0.
		int id = current().getResources().getIdentifier(name, "id", current().getPackageName());
		if (id == 0) {
			throw new IllegalArgumentException("no id " + name);
		}
		return id;
	}

	/** The view on the screen, in its dialog or popup, or in a row of one of its lists. */
	private View find(String name) {
		// Search order is the activity, its showing dialog, its popup, then every row of each
		// shown list; the first hit wins, so an id present both on the screen and in a row
		// resolves to the screen's view.
		int id = id(name);
		View view = current().findViewById(id);
		Dialog dialog = dialog();
		if (view == null && dialog != null) {
			view = dialog.findViewById(id);
		}
		if (view == null && popup() != null) {
			view = popup().getContentView().findViewById(id);
		}
		for (AbsListView list : lists(current().getWindow().getDecorView())) {
			// The view == null condition stops scanning rows after the first match, including
			// across later lists.
			for (int row = 0; view == null && row < list.getAdapter().getCount(); row++) {
				view = rowView(list, row).findViewById(id);
			}
		}
		if (view == null) {
			throw new IllegalArgumentException("no view " + name + " on " + current().getClass().getSimpleName());
		}
		return view;
	}

	/** The current screen's dialog that is showing, if any. */
	private Dialog dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Only the most recently created dialog is considered, and only while it shows and belongs
		// to the current screen, so a dialog left on a covered screen is ignored.
		return dialog != null && dialog.isShowing() && activityOf(dialog.getContext()) == current() ? dialog : null;
	}

	private static Activity activityOf(Context context) {
		// Dialog and popup contexts can wrap the activity; unwrapping continues until an Activity
		// or a non-wrapper is reached, and a non-wrapper yields null.
		while (!(context instanceof Activity) && context instanceof ContextWrapper) {
			context = ((ContextWrapper) context).getBaseContext();
		}
		return context instanceof Activity ? (Activity) context : null;
	}

	private PopupWindow popup() {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// As with dialog(), only the latest popup counts, and only while it shows on the current
		// screen.
		return popup != null && popup.isShowing() && activityOf(popup.getContentView().getContext()) == current() ? popup : null;
	}

	private View inRow(String name, int row) {
		// Returns the named view from the given row of the first shown list that has both that row
		// and that view; lists with fewer rows are passed over.
		for (AbsListView list : lists(current().getWindow().getDecorView())) {
			if (row < list.getAdapter().getCount()) {
				View view = rowView(list, row).findViewById(id(name));
				if (view != null) {
					return view;
				}
			}
		}
		throw new IllegalArgumentException("no view " + name + " in row " + row);
	}

	/** The row's view on screen, or the adapter's view of it when it is scrolled out. */
	private static View rowView(AdapterView<?> list, int row) {
		// Visible rows are children counted from the first visible position: with position 5
		// first, row 7 is child 2. A row off screen gives null, and the adapter then builds a
		// detached view for it.
		View child = list.getChildAt(row - list.getFirstVisiblePosition());
		return child != null ? child : list.getAdapter().getView(row, null, (ViewGroup) list);
	}

	private static List<AbsListView> lists(View view) {
		List<AbsListView> found = new java.util.ArrayList<>();
		// A found list isn't searched further, so lists inside list rows are not collected; hidden
		// lists are left out.
		if (view instanceof AbsListView && view.isShown()) {
			found.add((AbsListView) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				found.addAll(lists(((ViewGroup) view).getChildAt(i)));
			}
		}
		return found;
	}

	/** Runs the main looper until it has been idle for half a second, starting the screens asked for. */
	private void settle() throws InterruptedException {
		// Gives up after 20 seconds even if the app is still busy; otherwise it returns after ten
		// quiet rounds in a row, which with the 50 ms sleep is about half a second.
		long end = System.currentTimeMillis() + 20000;
		int quiet = 0;
		while (quiet < 10 && System.currentTimeMillis() < end) {
			// A round is busy if the looper had queued work before idle() ran it, if a screen was
			// started, or if one finished; any busy round resets the quiet count to zero.
			boolean busy = !shadowOf(Looper.getMainLooper()).isIdle();
			shadowOf(Looper.getMainLooper()).idle();
			busy |= startNext();
			if (current().isFinishing()) {
				// The finishing screen is destroyed, and the one below comes back through restart,
				// start and resume.
				screens.pop().pause().stop().destroy();
				screens.peek().restart().start().resume();
				busy = true;
			}
			quiet = busy ? 0 : quiet + 1;
			// The sleep gives work on other threads time to post back to the main looper before
			// the next check.
			Thread.sleep(50);
		}
	}

	private boolean startNext() {
		// Handles one started intent per call; returning true makes settle() count the round as
		// busy, so further intents are taken in later rounds.
		Intent intent = shadowOf(current()).getNextStartedActivity();
		if (intent == null) {
			return false;
		}
		// Only an intent naming a class in the app's package becomes a new screen, built with that
		// intent so it can read its extras; the screen below is paused and stopped first.
		if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(current().getPackageName())) {
			try {
				Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
				screens.peek().pause().stop();
				screens.push(Robolectric.buildActivity(cls, intent).setup());
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		} else {
			// Anything else, such as a share chooser, is only printed: a chooser is replaced by
			// the intent it wraps, and byte array extras are shown by length, e.g. '4096 bytes'.
			Intent inner = Intent.ACTION_CHOOSER.equals(intent.getAction())
					? intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
			StringBuilder sb = new StringBuilder("intent leaving the app: ").append(inner.getAction())
					.append(" type=").append(inner.getType());
			if (inner.getExtras() != null) {
				for (String key : inner.getExtras().keySet()) {
					Object value = inner.getExtras().get(key);
					sb.append("\n    ").append(key).append(" = ")
							.append(value instanceof byte[] ? ((byte[]) value).length + " bytes" : value);
				}
			}
			System.out.println(sb);
		}
		return true;
	}

	private void print() {
		Activity activity = current();
		// Prints the screen's name and view tree, then its dialog and popup trees indented
		// further, then feedback log lines and any toast not yet reported.
		System.out.println("== " + activity.getClass().getSimpleName());
		printViews(activity.getWindow().getDecorView(), "  ");
		Dialog dialog = dialog();
		if (dialog != null) {
			System.out.println("  [dialog]");
			printViews(dialog.getWindow().getDecorView(), "    ");
		}
		if (popup() != null) {
			System.out.println("  [popup]");
			printViews(popup().getContentView(), "    ");
		}
		List<ShadowLog.LogItem> feedback = ShadowLog.getLogsForTag(FeedbackAgent.TAG);
		// Each feedback log line is printed once, with feedbackSeen moving past it.
		for (; feedbackSeen < feedback.size(); feedbackSeen++) {
			System.out.println("  feedback stand-in: " + feedback.get(feedbackSeen).msg);
		}
		// Only the latest toast is printed, even if several were shown since the last print.
		if (ShadowToast.shownToastCount() > toastsSeen) {
			toastsSeen = ShadowToast.shownToastCount();
			View toast = ShadowToast.getLatestToast().getView();
			// A toast with a custom layout has its text in tv_message; otherwise the plain toast
			// text is used.
			TextView message = toast == null ? null : (TextView) toast.findViewById(R.id.tv_message);
			System.out.println("  toast: " + (message != null ? message.getText() : ShadowToast.getTextOfLatestToast()));
		}
	}

	private void printViews(View view, String indent) {
		// A view that isn't visible is skipped along with its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Only ids whose top byte is 0x7f, the app's own resources, get a name; other views print
		// null as their name or are left out.
		String name = view.getId() > 0 && (view.getId() >>> 24) == 0x7f
				? view.getResources().getResourceEntryName(view.getId()) : null;
		if (view instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) view;
			Adapter adapter = list.getAdapter();
			System.out.println(indent + name + ": " + (adapter == null ? 0 : adapter.getCount()) + " rows");
			// Rows are printed only for AbsListViews, so a spinner shows just its count, and a
			// list with no adapter shows 0 rows.
			for (int row = 0; adapter != null && row < adapter.getCount() && list instanceof AbsListView; row++) {
				StringBuilder sb = new StringBuilder();
				collectTexts(rowView(list, row), sb);
				System.out.println(indent + "  [" + row + "]" + sb);
			}
			return;
		}
		// Suggestions are printed only when there are some; the field then also prints its own
		// text below, since an AutoCompleteTextView is a TextView.
		if (view instanceof AutoCompleteTextView && ((AutoCompleteTextView) view).getAdapter() != null) {
			ListAdapter suggestions = ((AutoCompleteTextView) view).getAdapter();
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < suggestions.getCount(); i++) {
				sb.append(i > 0 ? ", " : "").append(suggestions.getItem(i));
			}
			if (sb.length() > 0) {
				System.out.println(indent + name + " suggestions: " + sb);
			}
		}
		if (view instanceof WebView) {
			System.out.println(indent + name + ": url " + shadowOf((WebView) view).getLastLoadedUrl());
		} else if (view instanceof TextView && name != null) {
			// Check boxes and other compound buttons show [x] or [ ] before their text.
			String check = view instanceof CompoundButton ? (((CompoundButton) view).isChecked() ? "[x] " : "[ ] ") : "";
			System.out.println(indent + name + ": " + check + ((TextView) view).getText());
		} else if (view instanceof ImageView && name != null) {
			System.out.println(indent + name + ": (image" + (view.isEnabled() ? "" : ", disabled") + ")");
		}
		// WebViews and other view groups are walked too, keeping the same indent.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printViews(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}

	private static void collectTexts(View view, StringBuilder sb) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// CompoundButton is tested before TextView, which it extends, so a check box adds only its
		// mark; empty texts add nothing, and a disabled image adds a note.
		if (view instanceof CompoundButton) {
			sb.append(((CompoundButton) view).isChecked() ? " [x]" : " [ ]");
		} else if (view instanceof TextView && ((TextView) view).length() > 0) {
			sb.append(" | ").append(((TextView) view).getText());
		} else if (view instanceof ImageView && !view.isEnabled()) {
			sb.append(" | (map disabled)");
		} else if (view instanceof ViewGroup) {
			// Children are walked only for groups that matched none of the cases above.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), sb);
			}
		}
	}
}
