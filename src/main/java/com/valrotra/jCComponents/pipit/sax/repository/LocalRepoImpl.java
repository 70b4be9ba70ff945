package com.valrotra.jCComponents.pipit.sax.repository;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.apache.log4j.Logger;

/**
 * Repository in a local folder. The copy of http://host/path is kept at root/host/path, so a copy
 * can be mapped back to the document it was fetched from.
 */
public class LocalRepoImpl implements Repository {

	private static final Logger LOGGER = Logger.getLogger(LocalRepoImpl.class);

	/**
	 * Redirects followed when fetching, also from http to https.
	 */
	private static final int MAX_REDIRECTS = 5;

	private final URI cacheRoot;

	/**
	 * @param location folder of the repository, as a path or a file URI
	 */
	public LocalRepoImpl(String location) throws URISyntaxException {
		if (location == null) {
			throw new URISyntaxException("null", "No repository location");
		}
		File root = location.startsWith("file:") ? new File(new URI(location)) : new File(location);
		this.cacheRoot = root.getAbsoluteFile().toURI();
	}

	@Override
	public URI getCacheRoot() {
		return cacheRoot;
	}

	@Override
	public URI getLocalURI(URI location) throws IOException {
		String scheme = location.getScheme();
		if ("http".equals(scheme) || "https".equals(scheme)) {
			File local = getCacheFile(location);
			if (!local.exists()) {
				fetch(location, local);
			}
			return local.toURI();
		}
		if ("file".equals(scheme)) {
			File file = new File(location.getPath());
			URI relative = cacheRoot.relativize(file.toURI());
			// A missing copy inside the repository is fetched from the document it stands for.
			if (!file.exists() && !relative.isAbsolute() && relative.getPath().length() > 0) {
				fetch(URI.create("http://" + relative.getRawPath().replaceFirst("^([^/]*)_(\\d+)(/|$)", "$1:$2$3")), file);
			}
			return file.toURI();
		}
		return location;
	}

	/**
	 * The place of the copy of a remote document: root/host[:port]/path.
	 */
	public File getCacheFile(URI location) throws IOException {
		String host = location.getPort() == -1 ? location.getHost() : location.getHost() + "_" + location.getPort();
		String path = location.getPath() == null || location.getPath().length() == 0 ? "/index" : location.getPath();
		File file = new File(new File(cacheRoot), host + path);
		if (!file.toPath().normalize().startsWith(new File(cacheRoot).toPath().normalize())) {
			throw new IOException("Outside the repository: " + location);
		}
		return file;
	}

	private void fetch(URI remote, File local) throws IOException {
		URL url = remote.toURL();
		URLConnection connection = url.openConnection();
		for (int i = 0; i < MAX_REDIRECTS && connection instanceof HttpURLConnection; i++) {
			HttpURLConnection http = (HttpURLConnection) connection;
			http.setInstanceFollowRedirects(false);
			int code = http.getResponseCode();
			if (code < 300 || code >= 400 || http.getHeaderField("Location") == null) {
				break;
			}
			url = new URL(url, http.getHeaderField("Location"));
			http.disconnect();
			connection = url.openConnection();
		}
		File parent = local.getParentFile();
		if (parent != null && !parent.exists() && !parent.mkdirs()) {
			throw new IOException("Cannot create " + parent);
		}
		File part = new File(local.getPath() + ".part");
		InputStream in = connection.getInputStream();
		try {
			Files.copy(in, part.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} finally {
			in.close();
		}
		Files.move(part.toPath(), local.toPath(), StandardCopyOption.REPLACE_EXISTING);
		LOGGER.info("fetched " + remote + " into " + local);
	}
}
