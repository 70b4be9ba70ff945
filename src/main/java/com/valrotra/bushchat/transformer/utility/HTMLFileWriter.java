package com.valrotra.bushchat.transformer.utility;

import com.valrotra.bushchat.transformer.bean.BushchatTransBean;

import java.io.IOException;
import java.io.Writer;

/**
 * Writes a report fragment built from the Bootstrap templates. With HTML styling on
 * (bushchatTrans "HTMLStyling" or argument 5) the fragment is wrapped in a page of its own that
 * carries the styles and the collapse behaviour of its panels; otherwise the bare fragment is
 * written, for a page that embeds it.
 */
public class HTMLFileWriter {

	private static final String PAGE_START = "<!DOCTYPE html>\n<html>\n<head>\n<meta charset=\"UTF-8\">\n"
			+ "<style>\n"
			+ "body{font-family:Arial,Helvetica,sans-serif;font-size:13px;margin:20px}\n"
			+ ".panel{border:1px solid #ddd;border-radius:4px;margin-bottom:6px}\n"
			+ ".panel-heading{background:#f5f5f5;padding:8px 12px;cursor:pointer}\n"
			+ ".panel-title{margin:0;font-size:15px}\n"
			+ ".panel-body{padding:8px 12px}\n"
			+ ".collapse{display:none}.collapse.in{display:block}\n"
			+ ".badge{display:inline-block;min-width:10px;padding:2px 7px;border-radius:10px;color:#fff;background:#777}\n"
			+ ".badge-danger{background:#d9534f}.badge-warning{background:#f0ad4e}.badge-ok{background:#5cb85c}\n"
			+ ".table{width:100%;border-collapse:collapse}.table td{border-top:1px solid #ddd;padding:4px;vertical-align:top}\n"
			+ ".table-striped tr:nth-child(odd){background:#f9f9f9}\n"
			+ ".msgDetails{color:#777;font-size:11px}.headerCell{font-weight:bold}.hide{display:none}\n"
			+ "</style>\n</head>\n<body>\n";

	private static final String PAGE_END = "\n<script>\n"
			+ "document.querySelectorAll('[data-toggle=collapse]').forEach(function(h){h.onclick=function(){"
			+ "var t=document.querySelector(h.getAttribute('data-target'));if(t){t.classList.toggle('in');}"
			+ "var p=t?t.parentNode:null;if(p){p.querySelectorAll('tr.hide').forEach(function(r){r.classList.remove('hide');});}};});\n"
			+ "</script>\n</body>\n</html>\n";

	/**
	 * Writes content through writer, as a whole page when btb asks for HTML styling. The caller
	 * closes the writer.
	 */
	public static void writeContentToFile(Writer writer, String content, BushchatTransBean btb) throws IOException {
		if (btb.getHtmlStyle()) {
			writer.write(PAGE_START);
			writer.write(content);
			writer.write(PAGE_END);
		} else {
			writer.write(content);
		}
		writer.flush();
	}
}
