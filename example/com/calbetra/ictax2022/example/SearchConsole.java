/*
 * Reads commands from standard input one line at a time and applies them to one model under one
 * validity group named after the tax year. `set` writes a global value as a user update. `run`
 * builds an action from its simple class name in the actions package, gives it NAME=VALUE
 * parameters and a row context reached by table/row steps, then prints its outcome and messages.
 * `show` prints the global values and, indented beneath them, every table row. All commands share
 * the model and group fields, so values set earlier feed later actions, and message keys are
 * printed with their English text or, lacking one, the key itself.
 */
package com.calbetra.ictax2022.example;

import com.calbetra.data.DataContext;
import com.calbetra.data.DataContexts;
import com.calbetra.data.ValidityGroup;
import com.calbetra.ictax2022.TaxConstants;
import com.calbetra.message.base.Message;
import com.calbetra.model.ConfigurableModel;
import com.calbetra.model.ConstraintsException;
import com.calbetra.model.TableNode;
import com.calbetra.model.ValueNode;
import com.calbetra.model.action.AbstractModelAction;
import com.calbetra.model.action.ActionExecutionException;
import com.calbetra.model.action.ActionResult;
import com.calbetra.update.UpdateInfo;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.StringJoiner;

/**
 * Does the host's part for the securities search: loads the model definition and runs, one a line
 * from standard input, {@code set KEY [VALUE]}, {@code run ACTION [NAME=VALUE ...] [TABLE/ROW[/TABLE/ROW]]}
 * and {@code show}.
 */
public class SearchConsole {

	private static final Locale LOCALE = Locale.ENGLISH;

	private static final ResourceBundle TEXTS = ResourceBundle.getBundle("com.calbetra.ictax2022.texts", LOCALE);

	private final ConfigurableModel model;

	/**
	 * Every read and write goes through this one group, because the model keeps its values per
	 * group.
	 */
	private final ValidityGroup group = new ValidityGroup(String.valueOf(TaxConstants.TAX_YEAR));

	public SearchConsole(ConfigurableModel model) {
		this.model = model;
	}

	public static void main(String[] args) throws Exception {
		SearchConsole console = new SearchConsole(new ConfigurableModel("/com/calbetra/ictax2022/model.properties"));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			// Trimming first means an empty or blank line yields a single empty word, which falls
			// through every branch without printing the usage line.
			String[] words = line.trim().split("\\s+");
			if (words[0].equals("set") && words.length > 1) {
				// The limit of three keeps the rest of the line as one value with its inner
				// spaces, so "set KEY Alpenfirn Holding AG" stores "Alpenfirn Holding AG"; with no
				// value, null is written and the key is cleared.
				String[] keyAndValue = line.trim().split("\\s+", 3);
				console.set(words[1], keyAndValue.length > 2 ? keyAndValue[2] : null);
			} else if (words[0].equals("run") && words.length > 1) {
				console.run(words);
			} else if (words[0].equals("show")) {
				console.show(DataContexts.GLOBAL, "");
			} else if (!words[0].isEmpty()) {
				System.out.println("? set KEY [VALUE] | run ACTION [NAME=VALUE ...] [TABLE/ROW[/TABLE/ROW]] | show");
			}
		}
	}

	private void set(String key, String text) {
		// Only the exact lowercase words become Booleans, so "TRUE" stays a string; a null text
		// stays null.
		Object value = "true".equals(text) || "false".equals(text) ? Boolean.valueOf(text) : text;
		((ValueNode) model.getNode(key)).updateValue(group, DataContexts.GLOBAL, value, new UpdateInfo(),
				ValueNode.UpdateMode.USER);
		System.out.println(key + " = " + value);
	}

	/**
	 * Reflection failures, a class that is not an action, and a non-numeric row index all
	 * propagate out of main and end the loop.
	 */
	private void run(String[] words) throws ReflectiveOperationException {
		AbstractModelAction action = (AbstractModelAction) Class
				.forName("com.calbetra.ictax2022.model.actions." + words[1]).getDeclaredConstructor().newInstance();
		Map<String, String> parameters = new HashMap<>();
		DataContext context = DataContexts.GLOBAL;
		for (int i = 2; i < words.length; i++) {
			// Splits at the first '=', so "a=b=c" maps a to "b=c"; a repeated name keeps its last
			// value.
			if (words[i].contains("=")) {
				parameters.put(words[i].substring(0, words[i].indexOf('=')), words[i].substring(words[i].indexOf('=') + 1));
			} else {
				String[] path = words[i].split("/");
				// Walks table/row pairs from the context reached so far, so "T/0/S/2" is row 2 of
				// S inside row 0 of T; an unpaired last element is ignored, and a later path word
				// continues from where the previous one ended.
				for (int j = 0; j + 1 < path.length; j += 2) {
					context = ((TableNode) model.getNode(path[j])).getEntryContext(group, context, Integer.parseInt(path[j + 1]));
				}
			}
		}
		action.setParameters(parameters);
		// Asked before execute, on the same context, so the running notice comes ahead of the
		// outcome.
		if (action.isSearchRunning(model, group, context)) {
			print("running", action.getSearchRunningMessage(model, context));
		}
		try {
			ActionResult result = action.execute(model, group, context, new UpdateInfo(), LOCALE).getResult();
			System.out.println("success " + result.isSuccess() + ", mode " + result.getMode());
			for (Message message : result.getMessages()) {
				print("message", message);
			}
			// The result message is printed only after success; action messages are printed either
			// way.
			if (result.isSuccess()) {
				print("result", action.getResultMessage(model, context));
			}
		} catch (ActionExecutionException e) {
			System.out.println("error " + e.getKey() + ": " + text(e.getKey(), e.getArgs()));
		} catch (ConstraintsException e) {
			// The exception message doubles as the text key, with no arguments; other runtime
			// exceptions propagate.
			System.out.println("error " + e.getMessage() + ": " + text(e.getMessage(), null));
		}
	}

	private void print(String label, Message message) {
		if (message != null) {
			System.out.println(label + " " + message.getKey() + ": " + text(message.getKey(), message.getArgs()));
		}
	}

	private static String text(String key, Object[] args) {
		return TEXTS.containsKey(key) ? MessageFormat.format(TEXTS.getString(key), args) : key;
	}

	private void show(DataContext context, String indent) {
		Map<String, Object> values = model.getValues(group, context);
		// The global context prints one value per line, while a row prints all its values on one
		// line joined by " | ".
		StringJoiner line = new StringJoiner(context == DataContexts.GLOBAL ? "\n" : " | ");
		values.forEach((key, value) -> {
			// Null values are skipped, and tables are left for the second pass; newlines inside a
			// value are shown as " / " so a row stays on one line.
			if (value != null && !(value instanceof List)) {
				line.add(key + " = " + String.valueOf(value).replace("\n", " / "));
			}
		});
		System.out.println(line);
		// For each table, the "key/i: " prefix is printed without a newline, and the recursive
		// call then finishes that line with the row's values; nested tables follow with two more
		// spaces of indent.
		values.forEach((key, value) -> {
			if (value instanceof List) {
				List<?> rows = (List<?>) value;
				for (int i = 0; i < rows.size(); i++) {
					System.out.print(indent + key + "/" + i + ": ");
					show((DataContext) rows.get(i), indent + "  ");
				}
			}
		});
	}

}
