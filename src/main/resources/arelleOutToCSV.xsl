<?xml version="1.0" encoding="UTF-8"?>
<!--
	Turns the XML log of an Arelle run (log/entry with @code and @level, message, ref/@href and @sourceLine)
	into delimited text, one line per error or warning:
	code, level, line, column, document, message.
	Started with -it:main and the log as the source document (-s).
-->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">

	<xsl:output method="text" encoding="UTF-8"/>

	<xsl:param name="delimiter" select="'##'"/>

	<xsl:template name="main">
		<xsl:for-each select="//entry[@level = ('error', 'warning', 'ERROR', 'WARNING')]">
			<xsl:variable name="ref" select="(ref)[1]"/>
			<xsl:variable name="line" select="if ($ref/@sourceLine castable as xs:integer) then $ref/@sourceLine else '0'" xmlns:xs="http://www.w3.org/2001/XMLSchema"/>
			<xsl:value-of select="(@code, lower-case(@level), $line, '0',
				if (contains($ref/@href, '#')) then substring-before($ref/@href, '#') else string($ref/@href),
				normalize-space(string-join(message, ' ')))" separator="{$delimiter}"/>
			<xsl:text>&#10;</xsl:text>
		</xsl:for-each>
	</xsl:template>

</xsl:stylesheet>
