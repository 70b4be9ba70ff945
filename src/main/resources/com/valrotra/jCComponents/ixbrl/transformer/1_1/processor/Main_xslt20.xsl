<?xml version="1.0" encoding="UTF-8"?>
<!--
	Inline XBRL 1.1 to XBRL. The transformation itself is in ../../common/ixbrlToXbrl.xsl; this
	stylesheet adds what 1.1 has and 1.0 has not: the checks of the continuation chains
	(ix:continuation, continuedAt) and the footnote links of ix:relationship.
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

	<xsl:variable name="ix-ns" select="'http://www.xbrl.org/2013/inlineXBRL'"/>

	<!--
		Continuation chains: every continuedAt names an ix:continuation, no chain comes back on
		itself, each continuation is referenced once and from a chain, and no element of a chain
		stands inside another element of the same chain.
	-->
	<xsl:template name="ixtr:checks">
		<xsl:variable name="chain-elements" select="$ixtr:ix[local-name() = ('nonNumeric', 'footnote', 'continuation')]"/>
		<xsl:for-each select="$chain-elements">
			<xsl:value-of select="irisbsl:contCycle(., 'init')"/>
		</xsl:for-each>
		<!-- the chains that start at a fact or footnote are walked before those that start at a continuation -->
		<xsl:for-each select="$chain-elements[@continuedAt and not(ixtr:is(., 'continuation'))], $chain-elements[@continuedAt and ixtr:is(., 'continuation')]">
			<xsl:variable name="walk" select="irisbsl:contCycle(., 'verify')"/>
			<xsl:choose>
				<xsl:when test="starts-with($walk, 'ix:20')">
					<ixtr:fatal>
						<xsl:value-of select="irisbsl:fatalError('ix:DanglingContinuation', concat('continuedAt=&quot;', substring-after($walk, 'ix:20'),
							'&quot; of ', ixtr:describe(.), ' names no ix:continuation'))"/>
					</ixtr:fatal>
				</xsl:when>
				<xsl:when test="$walk != ''">
					<ixtr:fatal>
						<xsl:value-of select="irisbsl:fatalError('ix:ContinuationCycle', concat('The continuation chain of ', ixtr:describe(.),
							' comes back on itself: ', $walk))"/>
					</ixtr:fatal>
				</xsl:when>
			</xsl:choose>
		</xsl:for-each>
		<xsl:for-each select="$chain-elements">
			<xsl:variable name="element" select="."/>
			<xsl:if test="ixtr:is(., 'continuation')">
				<xsl:if test="count($chain-elements[@continuedAt = $element/@id]) gt 1">
					<ixtr:fatal>
						<xsl:value-of select="irisbsl:fatalError('ix:ContinuationReuse', concat(ixtr:describe(.), ' is named by more than one continuedAt'))"/>
					</ixtr:fatal>
				</xsl:if>
				<xsl:if test="irisbsl:ix16(string(@id)) = 'false'">
					<ixtr:fatal>
						<xsl:value-of select="irisbsl:fatalError('ix:UnreferencedContinuation', concat(ixtr:describe(.), ' is not on the chain of any ix:nonNumeric or ix:footnote'))"/>
					</ixtr:fatal>
				</xsl:if>
			</xsl:if>
			<xsl:for-each select="ancestor::*[ixtr:is(., ('nonNumeric', 'footnote', 'continuation'))]">
				<xsl:if test="irisbsl:ix18(ixtr:chain-key(.), ixtr:chain-key($element)) = 'true'">
					<ixtr:fatal>
						<xsl:value-of select="irisbsl:fatalError('ix:ContinuationInvalidNesting', concat(ixtr:describe($element),
							' stands inside ', ixtr:describe(.), ' of the same continuation chain'))"/>
					</ixtr:fatal>
				</xsl:if>
			</xsl:for-each>
		</xsl:for-each>
	</xsl:template>

	<!-- the key under which contCycle knows an element: its id, else line:column -->
	<xsl:function name="ixtr:chain-key" as="xs:string">
		<xsl:param name="e" as="element()"/>
		<xsl:sequence select="if ($e/@id != '') then string($e/@id) else concat(irisbsl:lineNumber($e), ':', irisbsl:columnNumber($e))"/>
	</xsl:function>

	<!--
		One footnote link per link role, with the relationships whose source facts are in the
		target: a locator for each fact, the footnotes as resources, one arc per source and target.
	-->
	<xsl:template name="ixtr:footnote-links">
		<xsl:param name="target" as="xs:string"/>
		<xsl:for-each-group select="$ixtr:ix[local-name() = 'relationship']" group-by="(@linkRole, 'http://www.xbrl.org/2003/role/link')[1]">
			<xsl:variable name="arcs" as="element()*">
				<xsl:for-each select="current-group()">
					<xsl:variable name="relationship" select="."/>
					<xsl:for-each select="tokenize(normalize-space(@fromRefs), ' ')[string(ixtr:by-id(.)[1]/@target) = $target]">
						<xsl:variable name="from" select="."/>
						<xsl:if test="irisbsl:accessDuplicateFactsId($from, 'R') = 'false'">
							<xsl:for-each select="tokenize(normalize-space($relationship/@toRefs), ' ')">
								<link:footnoteArc xlink:type="arc" xlink:from="{$from}" xlink:to="{.}"
									xlink:arcrole="{($relationship/@arcrole, 'http://www.xbrl.org/2003/arcrole/fact-footnote')[1]}">
									<xsl:copy-of select="$relationship/@order"/>
								</link:footnoteArc>
							</xsl:for-each>
						</xsl:if>
					</xsl:for-each>
				</xsl:for-each>
			</xsl:variable>
			<xsl:if test="exists($arcs)">
				<link:footnoteLink xlink:type="extended" xlink:role="{current-grouping-key()}">
					<xsl:for-each select="distinct-values(($arcs/@xlink:from, $arcs/@xlink:to))">
						<xsl:variable name="referenced" select="ixtr:by-id(.)[1]"/>
						<xsl:choose>
							<xsl:when test="$referenced[ixtr:is(., 'footnote')]">
								<xsl:for-each select="$referenced">
									<link:footnote xlink:type="resource" xlink:label="{@id}" id="{@id}"
										xlink:role="{(@footnoteRole, 'http://www.xbrl.org/2003/role/footnote')[1]}">
										<xsl:copy-of select="(ancestor-or-self::*/@xml:lang)[last()]"/>
										<xsl:value-of select="irisbsl:clearProcessedContinuationSet()"/>
										<xsl:apply-templates select="." mode="ixtr:chain"/>
									</link:footnote>
								</xsl:for-each>
							</xsl:when>
							<xsl:otherwise>
								<link:loc xlink:type="locator" xlink:href="#{.}" xlink:label="{.}"/>
							</xsl:otherwise>
						</xsl:choose>
					</xsl:for-each>
					<xsl:copy-of select="$arcs"/>
				</link:footnoteLink>
			</xsl:if>
		</xsl:for-each-group>
	</xsl:template>
</xsl:stylesheet>
