<?xml version="1.0" encoding="UTF-8"?>
<!--
	ESEF checks of an inline XBRL 1.1 document (IrisXSLTTransform.getValidationTransformer): the
	markup the reporting manual does not allow in a report (tuples, fractions, the precision
	attribute) and the images and other references of the document (embedded images base64 with a
	supported MIME type, referenced files inside the report package and present, no executable
	content). Writes one line per finding: "code##message##line##column".
	$rewriteURIMap ("from|to||from|to") rewrites reference prefixes before they are resolved; the
	report package root is the part of the document URI before "reports/", else its folder.
-->
<xsl:stylesheet version="2.0"
	xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
	xmlns:xs="http://www.w3.org/2001/XMLSchema"
	xmlns:xhtml="http://www.w3.org/1999/xhtml"
	xmlns:ix="http://www.xbrl.org/2013/inlineXBRL"
	xmlns:irisbsl="http://irisbusiness.com/"
	xmlns:esef="http://irisbusiness.com/ixbrl/esef"
	exclude-result-prefixes="#all">

	<xsl:output method="text" encoding="UTF-8"/>

	<xsl:param name="rewriteURIMap" as="xs:string" select="''"/>

	<xsl:variable name="document-uri" select="string(document-uri(/))"/>
	<xsl:variable name="root-uri" select="if (contains($document-uri, 'reports/')) then substring-before($document-uri, 'reports/')
		else replace($document-uri, '[^/]*$', '')"/>

	<xsl:template match="/">
		<xsl:apply-templates select="//ix:tuple | //ix:fraction | //ix:nonFraction[@precision] | //xhtml:img[@src]"/>
	</xsl:template>

	<xsl:template match="ix:tuple">
		<xsl:sequence select="esef:finding(., 'ESEF.2.4.1.tupleElementUsed', 'ix:tuple is not allowed')"/>
	</xsl:template>

	<xsl:template match="ix:fraction">
		<xsl:sequence select="esef:finding(., 'ESEF.2.4.1.fractionElementUsed', 'ix:fraction is not allowed')"/>
	</xsl:template>

	<xsl:template match="ix:nonFraction">
		<xsl:sequence select="esef:finding(., 'ESEF.2.2.1.precisionAttributeUsed', concat('precision on ', @name, ' is not allowed, use decimals'))"/>
	</xsl:template>

	<xsl:template match="xhtml:img">
		<xsl:choose>
			<xsl:when test="starts-with(@src, 'data:')">
				<!-- MIME type, encoding, size of the decoded content -->
				<xsl:variable name="parts" select="irisbsl:processEncodedString(@src)"/>
				<xsl:if test="not(lower-case($parts[2]) = 'base64') or $parts[3] = '-1'">
					<xsl:sequence select="esef:finding(., 'ESEF.2.5.1.embeddedImageNotUsingBase64Encoding', 'the embedded image is not valid base64')"/>
				</xsl:if>
			</xsl:when>
			<xsl:when test="not(matches(@src, '^[a-zA-Z][a-zA-Z0-9+.-]*:')) and irisbsl:fileSize(string(resolve-uri(@src, base-uri(.)))) lt 0">
				<xsl:sequence select="esef:finding(., 'ESEF.2.5.1.imageFileMissing', concat('the image file ', @src, ' is not there'))"/>
			</xsl:when>
		</xsl:choose>
		<!-- result, MIME types, script tag, file name, format -->
		<xsl:variable name="img" select="."/>
		<xsl:variable name="outcome" select="irisbsl:validateRefs(string(@src), $rewriteURIMap, $document-uri, 'true', $root-uri)"/>
		<xsl:for-each select="tokenize($outcome[1], ',')[. != '']">
			<xsl:sequence select="esef:finding($img, concat('ESEF.2.5.1.', .), concat('image ', substring($img/@src, 1, 80)))"/>
		</xsl:for-each>
	</xsl:template>

	<xsl:function name="esef:finding" as="xs:string">
		<xsl:param name="e" as="element()"/>
		<xsl:param name="code" as="xs:string"/>
		<xsl:param name="message" as="xs:string"/>
		<xsl:sequence select="concat(string-join(($code, $message, string(irisbsl:lineNumber($e)), string(irisbsl:columnNumber($e))), '##'), '&#10;')"/>
	</xsl:function>
</xsl:stylesheet>
