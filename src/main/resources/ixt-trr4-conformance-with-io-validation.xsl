<?xml version="1.0" encoding="UTF-8"?>
<!-- Conformance harness of transformation registry 4 (BushchatAutomation keyword trr4): see ixt-conformance-harness.xsl. -->
<xsl:stylesheet version="3.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:import href="ixt-conformance-harness.xsl"/>
	<xsl:param name="registry" select="4"/>
</xsl:stylesheet>
