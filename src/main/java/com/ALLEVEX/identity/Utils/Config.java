/*
 * Loads config.properties from the classpath root into a static Properties table when the lazily
 * created, synchronized singleton is first built, and returns values with every space removed.
 */
package com.ALLEVEX.identity.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class Config {
	// config配置文件
	private static final String CONFIG_FILE = "config.properties";
	private static Config instance = null;
	private static Properties properties;

	public synchronized static Config getInstance() {
		if (instance == null) {
			instance = new Config(); // 调用无参的构造
		}
		return instance;
	}

	public Config() {
		loadProperties();
	}

	public void loadProperties() {
		properties = new Properties();
		try (InputStream inputStream = Config.class.getResourceAsStream("/"
					+ CONFIG_FILE)) {// 以流的形式读出config.properties文件
			properties.load(inputStream);// 将文件流按属性键值对解析
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据键获得对应项的值，去掉其中的空格
	 * 
	 * @param configKey
	 * @return
	 */
	public String getConfigValue(String configKey) {
		// The key must exist, because getProperty returns null for a missing key and the
		// replaceAll call then throws NullPointerException.
		return properties.getProperty(configKey).replaceAll(" ", "");
	}
}
