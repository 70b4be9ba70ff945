/*
 * Runs per-context checks on entity identifiers, segments, scenarios and periods, lodging errors
 * under rules[0]. The instance carries state between calls: RequiredContextFlag for
 * chkUS147Actionable and three parallel lists for chkUS131Actionable. One instance must therefore
 * see every context of a filing, and the two SimpleDateFormat fields make it unfit for concurrent
 * use. Period strings of at most 10 characters are parsed as yyyy-MM-dd, and longer ones as
 * yyyy-MM-dd'T'HH:mm:ss. The segment and scenario checks parse XML fragments and search them
 * depth-first through the GrammarStore held in the score book.
 */
package com.valrotra.verify.worker.impl;

import com.valrotra.jCComponents.grammar.GrammarStore;
import com.valrotra.jCComponents.xbrldm.instance.Context;
import com.valrotra.jCComponents.xbrldm.instance.Entity;
import com.valrotra.jCComponents.xbrldm.instance.Scenario;
import com.valrotra.jCComponents.xbrldm.instance.Segment;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.utils.CommonFunctions;
import com.valrotra.verify.worker.ContextWorker;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ContextWorkerImpl implements ContextWorker {
	
	private static Logger logger = LogManager.getLogger(ContextWorkerImpl.class);
	
	/**
	 * SimpleDateFormat is lenient by default and parses only a leading match, so trailing text
	 * after the pattern is ignored.
	 */
	private final DateFormat dft = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
	
	private final DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
	
	/**
	 * Becomes true once any context without a segment and with both start and end dates is seen,
	 * and nothing here resets it.
	 */
	private boolean RequiredContextFlag = false;
	
	
	/**
	 * The three lists are parallel: index i in each belongs to the same earlier context, and only
	 * periods of at least 24 hours are appended.
	 */
	private List<String> contextRefs = new ArrayList<String>();
	private List<Date> startDates = new ArrayList<Date>();
	private List<Date> endDates = new ArrayList<Date>();
	
	public ContextWorkerImpl() {
		// Default Constructor
	}
		
	/**
	 * Returns 1 when the string parses under the pattern chosen by its length. Any exception,
	 * including NullPointerException on a null string, is logged and gives 0.
	 */
	private int chkDateFormat(String fromDate) {
		
		try {
			if(fromDate.length() <= 10) {
				df.parse(fromDate);
			} else {
				dft.parse(fromDate);
			}
		} catch (Exception e) {
			logger.error(e, e);
			return 0;
		}
		return 1;
	}
				
	@Override
	public void chkUS147Actionable(Context context, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {
		
		// A qualifying context is one with no segment and with both period dates present; the flag
		// only ever changes from false to true.
		if(!RequiredContextFlag && !context.getEntity().hasSegment() && context.getPeriod().getStartDate()!=null && context.getPeriod().getEndDate()!=null) {
			
			RequiredContextFlag = true;		 
		}
		
		// The error is lodged only on the call where the score book's LAST_CONTEXT is true.
		// Callers must set that flag before passing the final context, or a missing qualifying
		// context is never reported.
		if(CommonFunctions.getBoolean(scoreBook.fetchScore("LAST_CONTEXT")) && !RequiredContextFlag) {
			errorHamper.lodgeError(rules[0], new String[] { scoreBook.getSystemId(context) }, context.getLineNumber(), 
					context.getColNumber(), scoreBook.getSystemId(context));
			
		}		
	}
	
	/**
	 * Returns 1 when the end is at or after the start, so equal dates give 1. It returns 0 when
	 * the end is earlier and stays -1 when either string fails to parse. Only ParseException is
	 * caught, so a null argument propagates.
	 */
	private int chkStartEndDate(String fromDate, String endDate) {
		int status = -1;
		Date from = null;
		Date end = null;
		try {
			if(fromDate.length() <= 10) {
				from = df.parse(fromDate);
			} else {
				from = dft.parse(fromDate);
			}
			if(endDate.length() <= 10) {
				end = df.parse(endDate);
			} else {
				end = dft.parse(endDate);
			}
			long diff = end.getTime() - from.getTime();
			status = (diff >= 0) ? 1 : 0;
			from = null;
			end = null;
		} catch (ParseException e) {
			logger.error(e, e);
		}
		return status;
	}
	
	@Override	
	public void chkUS101Actionable(Context context, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {
		Entity en;
		
		// Other members are tested first, and typed members only when there are none, so a segment
		// yields at most one error.
		if((en = context.getEntity()) != null && en.hasSegment()) {
			Segment sg = en.getSegment();
			if(sg.getOtherMembers() != null ) {
				errorHamper.lodgeError(rules[0], 
						new String[]{" Other Member ", context.getId()}, 
						context.getLineNumber(), 
						context.getColNumber(),
						scoreBook.getSystemId(context));
			}else if(!sg.getTypedMembers().isEmpty()) {	
				errorHamper.lodgeError(rules[0],
						new String[]{" Typed Member ", context.getId()}, 
						context.getLineNumber(), 
						context.getColNumber(),
						scoreBook.getSystemId(context)); 
			}
		} 
	}
	
	@Override
	public void chkUS102Actionable(Context context, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {
		Entity en = context.getEntity();
		String identifier = (en != null && en.getIdentifierValue() != null) ? en.getIdentifierValue() : "";
		// The whole identifier must be exactly ten digits, so nine digits or any letter is
		// reported. A missing entity or identifier becomes "" and is reported too.
		if(!identifier.matches("[0-9]{10}")) {
			errorHamper.lodgeError(rules[0], new String[] { context.getId() }, 
					context.getLineNumber(), context.getColNumber(),
					scoreBook.getSystemId(context));			
		}
	}
		
	@Override	
	public void chkUS103Actionable(Context context, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {
		// Any scenario at all is reported, whatever its content.
		if(context.hasScenario()) {
			errorHamper.lodgeError(rules[0],  
					new String[]{" Scenario ", context.getId()}, context.getLineNumber(), 
					context.getColNumber(),
					scoreBook.getSystemId(context));
		}
	}
	
	/**
	 * To check for iris code : US-108
	 */
	@Override
	public void chkUS108Actionable(Context context, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {
		// A null scheme is not reported; any non-null scheme other than the CIK URI is.
		if(context.getEntity().getIdentifierScheme() != null && !"http://www.sec.gov/CIK".equals(context.getEntity().getIdentifierScheme())) {
			errorHamper.lodgeError(rules[0], new String[] { context.getEntity().getIdentifierValue(), context.getEntity().getIdentifierScheme(),
					context.getId(), context.getId()}, context.getLineNumber(), context.getColNumber(), 
					scoreBook.getSystemId(context));
		}
	}
	
	/**
	 * To check for iris code : US-104
	 */
	@Override
	public void chkUS104Actionable(Context context, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {
		Entity en = context.getEntity();
		// The first identifier seen for a group identifier is stored under this worker. Later
		// contexts in that group with a different identifier are reported: with identifiers A, A,
		// B, only the third context is reported. Contexts with a null identifier are neither
		// stored nor checked.
		String key = "CONTEXT_IDENTIFIER" + context.getGroupIdentifier();
		if(en.getIdentifierValue() != null) {
			String identifier = (String) scoreBook.fetchScore(key, this);
			if(identifier == null) {
				scoreBook.updateScore(key, en.getIdentifierValue(), this);				
			} else if(!identifier.equals(en.getIdentifierValue())) {
				errorHamper.lodgeError(rules[0], new String[] { context.getId(), en.getIdentifierValue()}, 
						context.getLineNumber(), context.getColNumber(),
						scoreBook.getSystemId(context));	
			}
		}
	}
	
	/**
	 * To check for iris code : X-108
	 */
	@Override
	public void chkX108Actionable(Context context, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {
		Scenario scenario = context.getScenario();
		String otherMem = null;
		try {
			// Null or empty other-member content is skipped. The search starts at the children of
			// the parsed document's first node, so that node itself is never tested.
			if(scenario != null && (otherMem = scenario.getOtherMembers()) != null && otherMem.length() > 0) {
				Document doc = CommonFunctions.getDocumentFragment(otherMem);
				Node node = doc.getFirstChild();
				boolean isXBRLElementFound = traverseDocument(node, (GrammarStore)scoreBook.fetchScore("GrammarStore"));
				if(isXBRLElementFound) {
					errorHamper.lodgeError(rules[0], new String[] { context.getId(), context.getLocalName()}, 
							context.getLineNumber(), context.getColNumber(),
							scoreBook.getSystemId(context));	
				}
			} 
		} catch (ParserConfigurationException | SAXException | IOException e) {
			// Parse and IO failures are only logged with their message, and no error is lodged.
			logger.error("chkX108Actionable()->"+e.getMessage());
		} 
		
	}
	
	/**
	 * For traversing elements of Document
	 * @param  node, DocumentFragment
	 * @return boolean, if XBRL element is found or not.
	 */
	private boolean traverseDocument(Node node, GrammarStore gs) {
		// Depth-first search that returns at the first child in the XBRL 2003 instance namespace.
		// A child also matches when its base substitution group, looked up in the GrammarStore,
		// has that namespace in its second entry.
		NodeList nodeList = node.getChildNodes();
		for(int i=0; i < nodeList.getLength(); i++) {
			Node chNode = nodeList.item(i);
			String[] baseSubstitutionGroupArray = gs.getBaseSubstitutionGroup(chNode.getNamespaceURI(), chNode.getLocalName());
			if("http://www.xbrl.org/2003/instance".equals(chNode.getNamespaceURI()) ||
					(baseSubstitutionGroupArray != null &&  
							"http://www.xbrl.org/2003/instance".equals(baseSubstitutionGroupArray[1]))) {
				return true;
			} else {
				if(traverseDocument(chNode, gs)) return true;
			}
		}
		return false;
	}
	
	/**
	 * Context Scheme: Instance Document must NOT contain XBRL Elements as child 
	 * elements of <xbrli:segment> of context.
	 */
	@Override
	public void chkX109Actionable(Context context, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {
		Entity entity = context.getEntity();
		try {
			if(entity != null) {
				Segment segment = entity.getSegment();
				String otherMemb = null;
				// Unlike chkX108Actionable, an empty string is not filtered out and is passed to
				// the parser.
				if(segment != null && (otherMemb = segment.getOtherMembers()) != null) {
					Document doc = CommonFunctions.getDocumentFragment(otherMemb);
					Node node = doc.getFirstChild();
					boolean isXBRLElementFound = traverseDocument(node, (GrammarStore)scoreBook.fetchScore("GrammarStore"));
					if(isXBRLElementFound) {
						errorHamper.lodgeError(rules[0], new String[] { context.getId(), context.getLocalName()}, 
								context.getLineNumber(), context.getColNumber(),
								scoreBook.getSystemId(context));	
					}
				}
			}
		} catch (ParserConfigurationException | SAXException | IOException e) {
			logger.error(e, e);
		}
	}
	
	/**
	 * To check for iris code : X-112
	 */
	@Override
	public void chkX112Actionable(Context context, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {
		int result = -1;
		
		// Both dates must be non-null and non-empty. Only a result of 0, an end before the start,
		// is reported, so unparseable dates giving -1 pass without an error.
		if(context.getPeriod().getStartDate() != null && context.getPeriod().getEndDate() != null 
				&& !context.getPeriod().getStartDate().equals("") && !context.getPeriod().getEndDate().equals("")) {
			result = chkStartEndDate(context.getPeriod().getStartDate(), context.getPeriod().getEndDate());
			if(result == 0) {
				errorHamper.lodgeError(rules[0], new String[] {context.getId(), context.getPeriod().getStartDate(), 
						context.getPeriod().getEndDate()}, context.getLineNumber(), context.getColNumber(), 
						scoreBook.getSystemId(context));
			}
		}
	}
	
	@Override	
	public void chkUS131Actionable(Context context, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {
		try {
			if (context.getPeriod().getStartDate()!=null && context.getPeriod().getEndDate()!=null &&
				 !context.getPeriod().getStartDate().equals("") && !context.getPeriod().getEndDate().equals("")) {
				// Only periods of at least 24 hours are compared and recorded. Each is then
				// checked against every earlier recorded period and reported once per earlier
				// context whose start lies within 24 hours of this end, or whose end lies within
				// 24 hours of this start. With an earlier span from hour 0 to 48 and a new one
				// from hour 48 to 96, the earlier end and new start differ by 0 hours, so the pair
				// is reported.
				if(diffMoreThan24Hr(parseDate(context.getPeriod().getStartDate()), 
						parseDate(context.getPeriod().getEndDate()), true)) {
					
					Date contextEndDate = parseDate(context.getPeriod().getEndDate());
					Date contextStartDate = parseDate(context.getPeriod().getStartDate());
					
										
					for(int i = 0; i < startDates.size(); i++) {
						if(!diffMoreThan24Hr(startDates.get(i), contextEndDate, true)||
								!diffMoreThan24Hr(endDates.get(i), contextStartDate, true)) {
										
							errorHamper.lodgeError(rules[0], new String[] {context.getId(), contextRefs.get(i), context.getId()}, 
									context.getLineNumber(),
									context.getColNumber(),
									scoreBook.getSystemId(context));					
						}
					}
					
					// Appended only after the comparison loop, so a context is never compared with
					// itself.
					startDates.add(parseDate(context.getPeriod().getStartDate()));
					endDates.add(parseDate(context.getPeriod().getEndDate()));
					contextRefs.add(context.getId());
				}
			}
		} catch(Exception exp) {
			logger.error(exp, exp);
			// Unlike the other date checks, any failure here, a parse error included, is rethrown
			// unchecked and stops the caller.
			throw new RuntimeException(exp);
		}
	}
	
	/**
	 * @return {@link Date} in SimpleDate Format
	 * @param  dateString, Date in String format
	 * @throws ParseException
	 */
	private Date parseDate(String dateString) throws ParseException {
		if(dateString.length() <= 10) {
			return df.parse(dateString);
		}else {
			return dft.parse(dateString);
		}
	}
	
	/**
	 * The millisecond difference is divided into whole hours before the absolute value, so 23
	 * hours 59 minutes counts as 23. The order of the arguments does not matter.
	 */
	private boolean diffMoreThan24Hr(Date startDate, Date endDate, boolean inclusive) {
		long diff = Math.abs((startDate.getTime() - endDate.getTime()) / (60*60*1000));
		// inclusive accepts exactly 24 hours; otherwise the spans must exceed 24 whole hours.
		return inclusive ? (diff >= 24) : (diff > 24);
	}
	
	/*
	 * US-123 Forever Period
	 */
	
	@Override 
	public void chkUS123Actionable(Context context, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {
		int status = 0;	
		// chkForeverPeriod gives 1 only for the period type "forever", and that is the sole case
		// reported.
		status = chkForeverPeriod(context);
		if(status == 1) {
			errorHamper.lodgeError(rules[0], new String[] { context.getId(), context.getId()}, 
					context.getLineNumber(), context.getColNumber(), 
					scoreBook.getSystemId(context));
		}
	}
	
	/**
	 * To check if forever period is used for context.
	 * @param  context, {@link Context}
	 * @return 1 if duration type of context is forever.
	 */
	private int chkForeverPeriod(Context context) {
		if("forever".equals(context.getPeriod().getPeriodType())) {
			return 1;
		} else {
			return 0;
		}	
	}
}
