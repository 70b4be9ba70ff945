<?xml version="1.0" encoding="UTF-8"?>
<!--
	Inline XBRL 1.0 to XBRL. The transformation itself is in ../../common/ixbrlToXbrl.xsl; this
	stylesheet adds the 1.0 footnotes: a fact names its ix:footnote elements by footnoteID in its
	footnoteRefs attribute.
	Runs with the extension functions that IrisXSLTTransform registers (namespace irisbsl).
-->
<xsl:stylesheet version="2.0"
	xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
	xmlns:xs="http://www.w3.org/2001/XMLSchema"
	xmlns:xbrli="http://www.xbrl.org/2003/instance"
	xmlns:link="http://www.xbrl.org/2003/linkbase"
	xmlns:xlink="http://www.w3.org/1999/xlink"
	xmlns:xsi="http://www.w3.org/2001/XMLSchema-instance"
	xmlns:irisbsl="http://irisbusiness.com/"
	xmlns:ixtr="http://irisbusiness.com/ixbrl/transformer"
	exclude-result-prefixes="xs irisbsl ixtr">

	<xsl:include href="../../common/transformations.xsl"/>
	<xsl:include href="../../common/ixbrlToXbrl.xsl"/>

	<xsl:variable name="ix-ns" select="'http://www.xbrl.org/2008/inlineXBRL'"/>

	<xsl:variable name="footnotes" as="element()*" select="$ixtr:ix[local-name() = 'footnote']"/>

	<!-- every footnoteRefs names an ix:footnote -->
	<xsl:template name="ixtr:checks">
		<xsl:for-each select="$ixtr:facts[@footnoteRefs]">
			<xsl:variable name="fact" select="."/>
			<xsl:for-each select="tokenize(normalize-space(@footnoteRefs), ' ')[not(. = $footnotes/@footnoteID)]">
				<ixtr:fatal>
					<xsl:value-of select="irisbsl:fatalError('ix:FootnoteRefs', concat('footnoteRefs of ', ixtr:describe($fact), ' names ''', ., ''', which is no footnoteID'))"/>
				</ixtr:fatal>
			</xsl:for-each>
		</xsl:for-each>
	</xsl:template>

	<!-- one footnote link per footnoteLinkRole, for the facts of the target that name footnotes -->
	<xsl:template name="ixtr:footnote-links">
		<xsl:param name="target" as="xs:string"/>
		<xsl:variable name="facts" select="$ixtr:facts[@footnoteRefs and string(@target) = $target and irisbsl:accessDuplicateFactsId(ixtr:fact-id(.), 'R') = 'false']"/>
		<xsl:for-each-group select="$footnotes[@footnoteID = $facts/tokenize(normalize-space(@footnoteRefs), ' ')]"
			group-by="(@footnoteLinkRole, 'http://www.xbrl.org/2003/role/link')[1]">
			<xsl:variable name="group" select="current-group()"/>
			<link:footnoteLink xlink:type="extended" xlink:role="{current-grouping-key()}">
				<xsl:for-each select="$facts[tokenize(normalize-space(@footnoteRefs), ' ') = $group/@footnoteID]">
					<link:loc xlink:type="locator" xlink:href="#{ixtr:fact-id(.)}" xlink:label="{ixtr:fact-id(.)}"/>
				</xsl:for-each>
				<xsl:for-each select="$group">
					<link:footnote xlink:type="resource" xlink:label="{@footnoteID}"
						xlink:role="{(@footnoteRole, 'http://www.xbrl.org/2003/role/footnote')[1]}">
						<xsl:copy-of select="@xlink:title, (ancestor-or-self::*/@xml:lang)[last()]"/>
						<xsl:apply-templates mode="ixtr:content"/>
					</link:footnote>
				</xsl:for-each>
				<xsl:for-each select="$facts">
					<xsl:variable name="fact" select="."/>
					<xsl:for-each select="$group[@footnoteID = tokenize(normalize-space($fact/@footnoteRefs), ' ')]">
						<link:footnoteArc xlink:type="arc" xlink:from="{ixtr:fact-id($fact)}" xlink:to="{@footnoteID}"
							xlink:arcrole="{(@arcrole, 'http://www.xbrl.org/2003/arcrole/fact-footnote')[1]}"/>
					</xsl:for-each>
				</xsl:for-each>
			</link:footnoteLink>
		</xsl:for-each-group>
	</xsl:template>
</xsl:stylesheet>
