package stub;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The run command's entry: starts the server stand-in on 127.0.0.1, points the app at it and
 * launches StartPage in Robolectric ({@link AppLaunch}), which prints what each screen shows.
 */
public class RunApp {

	public static void main(String[] args) throws Exception {
		UtilityServer server = new UtilityServer();
		server.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.setProperty("server.url", "http://127.0.0.1:" + server.port() + "/");
		System.out.println("server stand-in: " + System.getProperty("server.url"));
		Result result = JUnitCore.runClasses(AppLaunch.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		server.stop();
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
