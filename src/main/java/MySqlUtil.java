/*
 * Reads JDBC settings from jdbc.properties when the class loads. main then opens a connection,
 * asks the server for its installation base directory, and runs that installation's mysql
 * command-line client through the Windows cmd shell to feed it create_db.sql. The static user and
 * password fields serve both the connection and the command line.
 */
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

public class MySqlUtil
{
	private static final String KEY_MYSQL_DRIVER = "mtsqldriver";
	private static final String KEY_MYSQL_URL = "mysqlurl";
	private static final String KEY_MYSQL_USER = "mysqluser";
	private static final String KEY_MYSQL_PASS = "mysqlpass";
	/**
	 * Static fields initialize in declaration order, and each call opens and parses
	 * jdbc.properties again. If the file is absent, every field stays null, and a key that the
	 * file lacks leaves its field null.
	 */
	private static String driver = getPropertiesValue(KEY_MYSQL_DRIVER);
	private static String url = getPropertiesValue(KEY_MYSQL_URL);
	private static String user = getPropertiesValue(KEY_MYSQL_USER);
	private static String password = getPropertiesValue(KEY_MYSQL_PASS);

	/**
	 * Returns null instead of throwing when the driver key is missing, the class cannot load or
	 * the connection fails; the error is only printed.
	 */
	private static Connection getMysqlConnection()
	{
		Connection conn = null;
		try
		{
			System.out.println(driver);
			if (driver == null)
			{
				// A null driver becomes ClassNotFoundException so that it takes the same
				// printed-error path as an unloadable class name, rather than Class.forName
				// failing with a NullPointerException.
				throw new ClassNotFoundException(KEY_MYSQL_DRIVER);
			}
			Class.forName(driver);// 动态加载类
			// 尝试建立到给定数据库URL的连接
			conn = DriverManager.getConnection(url, user, password);
		} catch (ClassNotFoundException e)
		{
			System.out.println("Sorry,can`t find the Driver!");
			e.printStackTrace();
		} catch (SQLException e)
		{
			e.printStackTrace();
		}
		return conn;
	}

	/**
	 * Returns null when the connection is null, already closed or the query fails; otherwise the
	 * loop keeps the last row's value. The finally block closes any still-open connection, so the
	 * caller cannot reuse it.
	 */
	private String getMysqlPath(Connection conn)
	{
		String mysqlPath = null;
		try
		{
			if (conn != null && !conn.isClosed())
			{
				Statement statement = conn.createStatement();
				String sql = "select @@basedir as basePath from dual";
				ResultSet rs = statement.executeQuery(sql);
				while (rs.next())
				{
					mysqlPath = rs.getString("basePath");
				}
			}
		} catch (SQLException e)
		{
			e.printStackTrace();
		} finally
		{
			try
			{
				if (conn != null && !conn.isClosed())
				{
					conn.close();
				}
			} catch (SQLException e)
			{
				e.printStackTrace();
			}
		}
		return mysqlPath;
	}

	/**
	 * 根据指定的键值获取properties配置文件里的值
	 * 
	 * @param propertiesKey
	 *            String
	 * @return String
	 */
	private static String getPropertiesValue(String propertiesKey)
	{
		Properties prop = new Properties();
		InputStream in = null;
		// The file is looked up in the working directory, so the result depends on where the
		// program is launched.
		String filePath = System.getProperty("user.dir") + File.separator + "jdbc.properties";
		File configFile = new File(filePath);
		String propertiesValue = null;
		try
		{
			if (configFile.exists())
			{
				in = new FileInputStream(configFile);
				prop.load(in);
				propertiesValue = prop.getProperty(propertiesKey);
				if (propertiesValue != null)
				{
					propertiesValue = propertiesValue.trim();
				}
			}
		} catch (IOException e)
		{
			e.printStackTrace();
		} finally
		{
			if (in != null)
			{
				try
				{
					in.close();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		return propertiesValue;
	}

	public static void main(String[] args)
	{
		MySqlUtil mu = new MySqlUtil();
		String mysqlPath = mu.getMysqlPath(getMysqlConnection());
		if (mysqlPath != null)
		{
			// 使用mysql客户端执行create_db.sql
			Runtime rt = Runtime.getRuntime();
			// The base directory is joined directly to "bin\\mysql", so it must end in a
			// separator: a base of C:\mysql\ gives C:\mysql\bin\mysql. cmd handles the <
			// redirection and reads create_db.sql relative to its working directory.
			String cmd = "cmd /c \"" + mysqlPath + "bin\\mysql\" -u" + user
					+ " -p" + password + "<create_db.sql";
			try
			{
				System.out.println(cmd.replace(" -p" + password, " -p****"));
				Process process = rt.exec(cmd);
				process.getInputStream().transferTo(System.out);
				process.getErrorStream().transferTo(System.err);
				process.waitFor();
			} catch (IOException | InterruptedException e)
			{
				e.printStackTrace();
			}
		}
	}
}
