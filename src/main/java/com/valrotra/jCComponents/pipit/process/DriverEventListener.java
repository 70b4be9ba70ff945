package com.valrotra.jCComponents.pipit.process;

import java.net.URI;

import javax.xml.namespace.QName;

/**
 * Told of a drive and of each document it reads.
 */
public interface DriverEventListener {

	void onDriveStart();

	void beforeDrivingURI(URI uri);

	/**
	 * @param uri  location of the document that was read
	 * @param root its root element, null when it could not be read
	 */
	void afterDrivingURI(URI uri, QName root);

	void onDriveEnd();
}
