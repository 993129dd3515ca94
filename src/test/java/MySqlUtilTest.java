/*
 * Checks MySqlUtil.main against the MySQL server named in jdbc.properties: once in-process,
 * expecting the backend schema to appear, and once as a child JVM whose properties copy lacks the
 * mtsqldriver lines, expecting exit code zero.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Properties;
import java.util.stream.Collectors;

import org.junit.Test;

public class MySqlUtilTest
{
	@Test
	public void mainCreatesTheDatabase() throws Exception
	{
		Properties prop = new Properties();
		try (InputStream in = new FileInputStream("jdbc.properties"))
		{
			prop.load(in);
		}
		try (Connection conn = DriverManager.getConnection(prop.getProperty("mysqlurl"),
				prop.getProperty("mysqluser"), prop.getProperty("mysqlpass")))
		{
			// Dropping the schema first means a count of one can only come from main, not from an
			// earlier run.
			conn.createStatement().execute("drop database if exists backend");
			MySqlUtil.main(new String[0]);
			PreparedStatement ps = conn.prepareStatement(
					"select count(*) from information_schema.schemata where schema_name = ?");
			ps.setString(1, "backend");
			ResultSet rs = ps.executeQuery();
			// A count query always yields exactly one row, so the result of next is not checked.
			rs.next();
			assertTrue("database backend was not created", rs.getInt(1) == 1);
		}
	}

	@Test
	public void mainEndsWithoutACrashWhenTheDriverKeyIsMissing() throws Exception
	{
		// The fields load with the class, so the program runs in a folder of its own.
		Path dir = Files.createTempDirectory("jdbc");
		Files.write(dir.resolve("jdbc.properties"), Files.readAllLines(Paths.get("jdbc.properties"))
				.stream().filter(line -> !line.startsWith("mtsqldriver")).collect(Collectors.toList()));
		Process process = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java")
				.toString(), "-cp", System.getProperty("java.class.path"), "MySqlUtil")
				.directory(dir.toFile()).redirectErrorStream(true).start();
		// Reading all output before waitFor keeps the child from stalling on a full pipe buffer.
		String output = new String(process.getInputStream().readAllBytes());
		// The child's merged stdout and stderr serve as the failure message.
		assertEquals(output, 0, process.waitFor());
	}
}
