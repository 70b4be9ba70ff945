package com.valrotra.jCComponents.iparser.resolver.xbrl.xlink;

import com.valrotra.jCComponents.pipit.process.Helper;
import com.valrotra.jCComponents.pipit.sax.Token;
import com.valrotra.jCComponents.xbrldm.QNameModel;
import com.valrotra.jCComponents.xbrldm.QnameEnum;
import com.valrotra.jCComponents.xbrldm.variable.filter.ExplicitDimensionFilter;
import com.valrotra.jCComponents.xbrldm.variable.filter.MemberModel;
import com.valrotra.jCComponents.xbrldmImpl.QNameModelImpl;
import com.valrotra.jCComponents.xbrldmImpl.variableimpl.filterImpl.MemberModelImpl;

import org.apache.log4j.Logger;
import org.xml.sax.Attributes;

/**
 * Creates model objects for filter child elements. Local names are matched without regard to case.
 */
public class FormulaFactory {

	private static Logger logger = Logger.getLogger(FormulaFactory.class);

	/**
	 * Static and keeps no state between calls. Its only result is what it places on token through
	 * token.set.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public final static void setFilterFactory(String localName,
			Token token, Helper helper, Attributes atts,Object parentToken,String uri) {

		if (localName.equalsIgnoreCase("member")) {
			// A member only gets a model inside an ExplicitDimensionFilter. Otherwise the token is
			// left unset.
			if (parentToken instanceof ExplicitDimensionFilter) {
				MemberModel model = new MemberModelImpl("MEMORY");
				// The id and the unique code use the same line_column string. This underscore form
				// differs from the line:column form that ExtendedLinkResolver builds.
				model.setId(String.valueOf(helper.getPosition().getLineNumber())+"_"+helper.getPosition().getColNumber());
				model.setUniqueCode(String.valueOf(helper.getPosition().getLineNumber())+"_"+helper.getPosition().getColNumber());
				model.setLocalName(localName);
				token.set(model);
			} 
		} else if (localName.equalsIgnoreCase("qname")) {
			// The isDebugEnabled check skips building the message string when debug logging is
			// off.
			if (logger.isDebugEnabled())
				logger.debug("EXPLICIT FILTER QNAME MEMEBR :"+localName+" parent : "+parentToken);
			
			QNameModel model = new QNameModelImpl("MEMORY");
			model.setId(String.valueOf(helper.getPosition().getLineNumber())+"_"+helper.getPosition().getColNumber());
			model.setUniqueCode(String.valueOf(helper.getPosition().getLineNumber())+"_"+helper.getPosition().getColNumber());
			// The QNAME type tells a literal QName apart from a QNAMEEXPRESSION model built from
			// the same class.
			model.setType(QnameEnum.QNAME);
			model.setLocalName(localName);
			token.set(model);
		} else if (localName.equalsIgnoreCase("qnameExpression")) {
			if (logger.isDebugEnabled())
				logger.debug("EXPLICIT FILTER TABLE_QNAME_EXPRESSION :"+localName+" parent : "+parentToken);
			// Unlike qname, a qnameExpression gets no unique code.
			QNameModel model = new QNameModelImpl("MEMORY");
			model.setId(String.valueOf(helper.getPosition().getLineNumber())+"_"+helper.getPosition().getColNumber());
			model.setType(QnameEnum.QNAMEEXPRESSION);
			model.setLocalName(localName);
			token.set(model);
		} else if (localName.equalsIgnoreCase("variable")) {
			if (logger.isDebugEnabled())
				logger.debug("TABLE_VARIABLE :"+localName+" parent : "+parentToken);
			// Inside a member, these children reuse the parent MemberModel so their content lands
			// on it.
			if (parentToken instanceof MemberModelImpl) {
				// The test is on MemberModelImpl, so a parent with any other MemberModel
				// implementation leaves the token unset.
				MemberModel model = (MemberModel) parentToken;
				token.set(model);
			}
		} else if (localName.equalsIgnoreCase("linkrole")) {
			if (logger.isDebugEnabled())
				logger.debug("TABLE_LINKROLE :"+localName+" parent : "+parentToken);
			if (parentToken instanceof MemberModelImpl) {
				MemberModel model = (MemberModel) parentToken;
				token.set(model);
			}
		} else if (localName.equalsIgnoreCase("arcrole")) {
			if (logger.isDebugEnabled())
				logger.debug("XLINKARCROLE :"+localName+" parent : "+parentToken);
			if (parentToken instanceof MemberModelImpl) {
				MemberModel model = (MemberModel) parentToken;
				token.set(model);
			}
		} else if (localName.equalsIgnoreCase("axis")) {
			if (logger.isDebugEnabled())
				logger.debug("TABLE_AXIS :"+localName+" parent : "+parentToken);
			if (parentToken instanceof MemberModelImpl) {
				MemberModel model = (MemberModel) parentToken;
				token.set(model);
			}
		} else if (localName.equalsIgnoreCase("dimension")) {
			if (logger.isDebugEnabled())
				logger.debug("DIMENSION :"+localName+" parent : "+parentToken);
			
			if (parentToken instanceof ExplicitDimensionFilter) {
			}
		}
	}
}
