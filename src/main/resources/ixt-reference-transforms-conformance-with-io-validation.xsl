<?xml version="1.0" encoding="UTF-8"?>
<!-- Conformance harness of transformation registry 3 (BushchatAutomation keyword trr3): see ixt-conformance-harness.xsl. -->
<xsl:stylesheet version="3.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:import href="ixt-conformance-harness.xsl"/>
	<xsl:param name="registry" select="3"/>
</xsl:stylesheet>
