/*
 * Holds one evaluation row: a precondition, a result string, messages keyed by the text before
 * their first colon, and facts grouped by variable name. setParsedMessage adds to whichever
 * message map is current, so a later setMessage call replaces the entries it built.
 */
package com.valrotra.bushchat.transformer.utility;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EvalRowMapper {
	private String precondition;
	private String vaResult; // boolean
	private Map<String, String> message; // multiple messages on single line
											// separated by "[]";
	Map<String, List<Fact>> variableFacts;

	public EvalRowMapper() {
		// A LinkedHashMap keeps messages in the order they appear in the raw text; a repeated key
		// overwrites its text but keeps its first position.
		message = new LinkedHashMap<String, String>();
		this.variableFacts = new HashMap<String, List<Fact>>(1);
	}

	public String getPrecondition() {
		return precondition;
	}

	public void setPrecondition(String precondition) {
		this.precondition = precondition;
	}

	public String getVaResult() {
		return vaResult;
	}

	public void setVaResult(String vaResult) {
		this.vaResult = vaResult;
	}

	public Map<String, String> getMessage() {
		return message;
	}

	public void setMessage(Map<String, String> message) {
		this.message = message;
	}

	public Map<String, List<Fact>> getVariableFacts() {
		return variableFacts;
	}

	public void setVariableFacts(Map<String, List<Fact>> variableFacts) {
		this.variableFacts = variableFacts;
	}

	// Each "key:text" part becomes one entry of the message map.
	public void setParsedMessage(String msg) {
		Pattern p = Pattern.compile("\\[]");
		Matcher m = p.matcher(msg);
		if (m.find()) {
			String[] langMsgArr = msg.split("\\[]");
			for (String langMsg : langMsgArr) {
				// A part needs a colon after at least one character; parts without one, or
				// starting with one, are dropped. Splitting with limit 2 keeps later colons in the
				// text: en:a:b[]de:c gives en=a:b and de=c.
				if (langMsg.indexOf(':') > 0) {
					message.put(langMsg.split(":", 2)[0],
							langMsg.split(":", 2)[1]);
				}
			}
		} else {
			if (msg.indexOf(':') > 0) {
				message.put(msg.split(":", 2)[0], msg.split(":", 2)[1]);
			}
		}
	}

}
