/*
 * Scans the report value of each fact without a unit for commands enclosed in tilde pairs, and
 * parses each into a role followed by row and column groups. Each parsed command goes to process
 * with the fact's namespaces. Scanning stops at the first command whose role does not start with
 * http or does not parse as a URI.
 */
package com.valrotra.verify.processor.impl;

import com.valrotra.jCComponents.xbrldm.instance.Fact;
import com.valrotra.jCComponents.xml.Namespace;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.processor.AbstractTerProcessor;
import com.valrotra.verify.worker.Worker;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FactNamespaceListEmbeddedCmdProcessor<R extends Fact, S extends List<Namespace>, T extends List<String[]>> 
	extends AbstractTerProcessor<Fact, List<Namespace>, List<String[]>> {

	public FactNamespaceListEmbeddedCmdProcessor(Engine engine, Worker worker) {
		super(engine, worker);
	}

	@Override
	public void validate(Fact fact, List<Namespace> listOfNamespace) {
		if (fact.getUnitRef() == null) {
			processEmbeddedCMD(fact, listOfNamespace);
		}
	}

	private void processEmbeddedCMD(Fact fact, List<Namespace> list) {
		// The lazy match takes the shortest text between two tildes, so "~a~ x ~b~" gives two
		// commands, each with its tildes.
		Pattern pattern = Pattern.compile("~([\\s\\S]+?)~");
		Matcher matcher = pattern.matcher(fact.getReportValue());
		while (matcher.find()) {
			String embeddedCMD = matcher.group(0);
			List<String[]> itr = getArr(embeddedCMD);
			if(itr == null){
				continue;
			}
			if (!checkValidURI(itr.get(0)[0])) {
				// This is break, not continue, so any later commands in the same value are
				// skipped.
				break;
			}
			process(fact, list, itr);
		}
	}

	/**
	 * The http prefix test is case-sensitive and runs on the untrimmed string, while URI parsing
	 * uses the trimmed one.
	 */
	private boolean checkValidURI(String uri) {
		try {
			if(!uri.startsWith("http")) {
				return false;
			}
			
			new URI(uri.trim());
		} catch (URISyntaxException exe) {
			return false;
		}
		return true;
	}

	private List<String[]> getArr(String embeddedCMD) {
		List<String[]> main = new ArrayList<String[]>();
		String[] uri = new String[1];

		// Strips the tildes; a command that is blank inside gives null, and the caller skips it.
		embeddedCMD = embeddedCMD.substring(1,(embeddedCMD.length()-1)).trim();
		if("".equals(embeddedCMD)) {
			return null;
		}
		// Element 0 is the role; later tokens are grouped so each "row" or "column" token starts
		// a new group.
		String[] arr = embeddedCMD.split("\\s+\\n*");
		uri[0] = arr[0];
		main.add(uri);

		int count = 0;
		List<String> temp = new ArrayList<>(1);
		for (int i = 1; i < arr.length; i++) {
			if ("row".equals(arr[i].trim()) || "column".equals(arr[i].trim())) {

				if (count != 0) {
					main.add(Arrays.copyOf(temp.toArray(), temp.size(), String[].class));
				}
				temp = new ArrayList<>();
				count++;
			}
			temp.add(arr[i].trim());
			// The final group is added when the last token is reached. A command with only a role
			// never enters the loop and gives a one-element list.
			if (i == arr.length - 1) {
				main.add(Arrays.copyOf(temp.toArray(), temp.size(), String[].class));
			}
		}

		return main;
	}

	@Override
	public int getIteratorPosition() {
		return 0;
	}
}
