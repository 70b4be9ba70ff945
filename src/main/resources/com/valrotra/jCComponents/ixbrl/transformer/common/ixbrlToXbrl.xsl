<?xml version="1.0" encoding="UTF-8"?>
<!--
	Inline XBRL to XBRL: the part shared by 1_0/processor/Main_xslt20.xsl and
	1_1/processor/Main_xslt20.xsl. Each of them binds $ix-ns to its inline XBRL namespace and
	defines two named templates: ixtr:checks (the errors of the document set that stop the
	transformation) and ixtr:footnote-links (the footnote links of one target document).

	The transformation runs in two passes. The first builds, in document order, one XBRL instance
	per target document (facts without a target attribute go to the default target) together with
	the errors found (ixtr:fatal), among them the embedded images that are not valid. The second
	writes them and logs the time the first pass took: when FatalError has recorded an error no
	instance is written and the transformation fails with all messages; otherwise the default target
	is the principal output, every other target T goes to T.xbrl beside it, and one line per target
	("target##schemaRef...## ##linkbaseRef...") goes to the file $taxonomyReferencesFileUri names.

	Duplicate facts (same concept, context, unit, language and target) that are complete or
	consistent duplicates of an earlier fact are left out of the instance; inconsistent ones stay.
	Numbers are compared at their accuracy (rounded to their decimals or precision).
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

	<xsl:output method="xml" encoding="UTF-8" indent="yes"/>

	<!-- file URI that receives the schema and linkbase references of each target; none when empty -->
	<xsl:param name="taxonomyReferencesFileUri" as="xs:string" select="''"/>

	<xsl:variable name="ixtr:xbrli-ns" select="'http://www.xbrl.org/2003/instance'"/>
	<xsl:variable name="ixtr:link-ns" select="'http://www.xbrl.org/2003/linkbase'"/>

	<!-- the documents of the set: the input itself, or each document its collection lists -->
	<xsl:variable name="ixtr:docs" as="document-node()*" select="
		if (/collection) then (for $d in /collection/doc return doc(resolve-uri($d/@href, base-uri($d)))) else /"/>
	<xsl:variable name="ixtr:ix" as="element()*" select="$ixtr:docs//*[namespace-uri() = $ix-ns]"/>
	<xsl:variable name="ixtr:facts" as="element()*" select="$ixtr:ix[ixtr:is-fact(.)]"/>
	<xsl:variable name="ixtr:top-facts" as="element()*" select="$ixtr:facts[not(@tupleRef) and empty(ixtr:enclosing-tuple(.))]"/>
	<xsl:variable name="ixtr:resources" as="element()*" select="$ixtr:ix[local-name() = 'resources']"/>
	<xsl:variable name="ixtr:references" as="element()*" select="$ixtr:ix[local-name() = 'references']"/>
	<xsl:variable name="ixtr:targets" as="xs:string*" select="distinct-values(($ixtr:references, $ixtr:top-facts)/string(@target))"/>

	<xsl:key name="ixtr:id" match="*[@id]" use="string(@id)"/>

	<!-- ===== first pass: build ===== -->

	<xsl:template match="/">
		<xsl:variable name="build" as="document-node()">
			<xsl:document>
				<!-- the clock read when the first pass starts and when it ends -->
				<ixtr:build started="{irisbsl:currentTimeInMs()}">
					<xsl:call-template name="ixtr:checks"/>
					<xsl:call-template name="ixtr:images"/>
					<xsl:for-each select="$ixtr:targets">
						<xsl:call-template name="ixtr:instance">
							<xsl:with-param name="target" select="."/>
						</xsl:call-template>
					</xsl:for-each>
					<ixtr:built at="{irisbsl:currentTimeInMs()}"/>
				</ixtr:build>
			</xsl:document>
		</xsl:variable>
		<xsl:apply-templates select="$build/ixtr:build" mode="ixtr:emit"/>
	</xsl:template>

	<!--
		The images embedded in the documents (src="data:..."): is-valid-img gives first its finding,
		empty when the image is base64 with a supported MIME type that fits its content, then the
		MIME types it read (of the file, as declared, of the content). A content whose type cannot be
		told from its first bytes (an SVG without XML declaration) is not held against its declaration.
	-->
	<xsl:template name="ixtr:images">
		<xsl:for-each select="$ixtr:docs//*[local-name() = 'img' and starts-with(normalize-space(@src), 'data:')]">
			<xsl:variable name="image" select="irisbsl:is-valid-img(normalize-space(@src))"/>
			<xsl:if test="$image[1] != '' and not($image[1] = 'incorrectMIMETypeSpecified' and $image[4] = '')">
				<ixtr:fatal>
					<xsl:value-of select="irisbsl:fatalError('ix:InvalidImage', irisbsl:evaluateError((
						'The image embedded at line ?, column ? is not valid: ? (declared ?, content ?)',
						[string(irisbsl:lineNumber(.))], [string(irisbsl:columnNumber(.))], [$image[1]], [$image[3]], [$image[4]])))"/>
				</ixtr:fatal>
			</xsl:if>
		</xsl:for-each>
	</xsl:template>

	<xsl:template name="ixtr:instance">
		<xsl:param name="target" as="xs:string"/>
		<xsl:variable name="references" select="$ixtr:references[string(@target) = $target]"/>
		<ixtr:target name="{$target}">
			<xsl:for-each select="$references/*[local-name() = ('schemaRef', 'linkbaseRef')]">
				<xsl:element name="ixtr:{local-name()}">
					<xsl:attribute name="href" select="@xlink:href"/>
				</xsl:element>
			</xsl:for-each>
			<xbrli:xbrl>
				<xsl:copy-of select="ixtr:namespaces()"/>
				<!-- the other attributes of ix:references belong to the root of the target document -->
				<xsl:copy-of select="$references/@*[not(namespace-uri() = '' and local-name() = ('id', 'target'))]"/>
				<xsl:copy-of select="$references/*[local-name() = 'schemaRef']" copy-namespaces="no"/>
				<xsl:copy-of select="$references/*[local-name() = 'linkbaseRef']" copy-namespaces="no"/>
				<xsl:copy-of select="$ixtr:resources/*[namespace-uri() = $ixtr:link-ns]" copy-namespaces="no"/>
				<xsl:copy-of select="$ixtr:resources/*[namespace-uri() = $ixtr:xbrli-ns]" copy-namespaces="no"/>
				<xsl:apply-templates select="$ixtr:top-facts[string(@target) = $target]" mode="ixtr:fact"/>
				<xsl:call-template name="ixtr:footnote-links">
					<xsl:with-param name="target" select="$target"/>
				</xsl:call-template>
			</xbrli:xbrl>
		</ixtr:target>
	</xsl:template>

	<xsl:template match="*[ixtr:is(., 'nonFraction')]" mode="ixtr:fact">
		<xsl:param name="in-tuple" as="xs:boolean" select="false()"/>
		<xsl:call-template name="ixtr:item">
			<xsl:with-param name="value" select="if (@xsi:nil = 'true') then '' else ixtr:nonfraction-value(.)"/>
			<xsl:with-param name="in-tuple" select="$in-tuple"/>
		</xsl:call-template>
	</xsl:template>

	<xsl:template match="*[ixtr:is(., 'nonNumeric')]" mode="ixtr:fact">
		<xsl:param name="in-tuple" as="xs:boolean" select="false()"/>
		<xsl:variable name="content" as="element()">
			<ixtr:content xsl:inherit-namespaces="no">
				<xsl:value-of select="irisbsl:clearProcessedContinuationSet()"/>
				<xsl:apply-templates select="." mode="ixtr:chain"/>
			</ixtr:content>
		</xsl:variable>
		<xsl:variable name="text" select="if (@escape = ('true', '1')) then serialize($content/node()) else string($content)"/>
		<xsl:call-template name="ixtr:item">
			<xsl:with-param name="value" select="
				if (@xsi:nil = 'true') then ''
				else if (@format) then ixtr:apply-format(resolve-QName(string(@format), .), $text)
				else $text"/>
			<xsl:with-param name="in-tuple" select="$in-tuple"/>
		</xsl:call-template>
	</xsl:template>

	<!-- one item fact, or its error when the value is not there, or nothing when it duplicates an earlier fact -->
	<xsl:template name="ixtr:item">
		<xsl:param name="value" as="xs:string?"/>
		<xsl:param name="in-tuple" as="xs:boolean"/>
		<xsl:choose>
			<xsl:when test="empty($value)">
				<ixtr:fatal>
					<xsl:value-of select="irisbsl:fatalError('ix:InvalidValue', concat('The content ''', normalize-space(.), ''' of ',
						ixtr:describe(.), if (@format) then concat(' does not fit the format ', @format) else ' is not a number'))"/>
				</ixtr:fatal>
			</xsl:when>
			<xsl:when test="$in-tuple or @xsi:nil = 'true' or ixtr:is-kept(., $value)">
				<xsl:element name="{@name}" namespace="{namespace-uri-from-QName(ixtr:concept(.))}">
					<xsl:copy-of select="@contextRef, @unitRef, @xsi:nil"/>
					<xsl:if test="not(@xsi:nil = 'true')">
						<xsl:copy-of select="@decimals, @precision"/>
					</xsl:if>
					<xsl:if test="@id or @footnoteRefs">
						<xsl:attribute name="id" select="ixtr:fact-id(.)"/>
					</xsl:if>
					<xsl:if test="ixtr:is(., 'nonNumeric')">
						<xsl:copy-of select="(ancestor-or-self::*/@xml:lang)[last()]"/>
					</xsl:if>
					<xsl:value-of select="$value"/>
				</xsl:element>
			</xsl:when>
			<xsl:otherwise>
				<ixtr:omitted>
					<xsl:value-of select="irisbsl:accessDuplicateFactsId(ixtr:fact-id(.), 'W')"/>
				</ixtr:omitted>
			</xsl:otherwise>
		</xsl:choose>
	</xsl:template>

	<xsl:template match="*[ixtr:is(., 'fraction')]" mode="ixtr:fact">
		<xsl:element name="{@name}" namespace="{namespace-uri-from-QName(ixtr:concept(.))}">
			<xsl:copy-of select="@contextRef, @unitRef, @xsi:nil"/>
			<xsl:if test="@id or @footnoteRefs">
				<xsl:attribute name="id" select="ixtr:fact-id(.)"/>
			</xsl:if>
			<xsl:if test="not(@xsi:nil = 'true')">
				<xsl:for-each select="(.//*[ixtr:is(., 'numerator')])[1], (.//*[ixtr:is(., 'denominator')])[1]">
					<xsl:variable name="value" select="ixtr:nonfraction-value(.)"/>
					<xsl:element name="xbrli:{local-name()}" namespace="{$ixtr:xbrli-ns}">
						<xsl:value-of select="$value"/>
					</xsl:element>
					<xsl:if test="empty($value)">
						<ixtr:fatal>
							<xsl:value-of select="irisbsl:fatalError('ix:InvalidValue', concat('The content ''', normalize-space(.), ''' of ', ixtr:describe(.), ' is not a number'))"/>
						</ixtr:fatal>
					</xsl:if>
				</xsl:for-each>
			</xsl:if>
		</xsl:element>
	</xsl:template>

	<xsl:template match="*[ixtr:is(., 'tuple')]" mode="ixtr:fact">
		<xsl:variable name="tuple" select="."/>
		<xsl:element name="{@name}" namespace="{namespace-uri-from-QName(ixtr:concept(.))}">
			<xsl:copy-of select="@id, @xsi:nil"/>
			<xsl:apply-templates mode="ixtr:fact" select="
				$ixtr:facts[exists($tuple/@tupleID) and @tupleRef = $tuple/@tupleID]
				| .//*[ixtr:is-fact(.) and not(@tupleRef) and ixtr:enclosing-tuple(.) is $tuple]">
				<xsl:sort select="if (@order castable as xs:decimal) then xs:decimal(@order) else 0"/>
				<xsl:with-param name="in-tuple" select="true()"/>
			</xsl:apply-templates>
		</xsl:element>
	</xsl:template>

	<!-- the content of a nonNumeric or footnote and of the continuations its continuedAt chain leads to -->
	<xsl:template match="*" mode="ixtr:chain">
		<xsl:apply-templates mode="ixtr:content"/>
		<xsl:if test="@continuedAt and irisbsl:isPresentInContinuationSet(string(@continuedAt)) = 'false'">
			<xsl:apply-templates select="ixtr:by-id(string(@continuedAt))[ixtr:is(., 'continuation')]" mode="ixtr:chain"/>
		</xsl:if>
	</xsl:template>

	<!-- markup is kept (it is what escape="true" writes), inline XBRL elements give their content, ix:exclude nothing -->
	<xsl:template match="*" mode="ixtr:content">
		<xsl:copy copy-namespaces="no">
			<xsl:copy-of select="@*"/>
			<xsl:apply-templates mode="ixtr:content"/>
		</xsl:copy>
	</xsl:template>

	<xsl:template match="*[namespace-uri() = $ix-ns]" mode="ixtr:content">
		<xsl:apply-templates mode="ixtr:content"/>
	</xsl:template>

	<xsl:template match="*[ixtr:is(., 'exclude')]" mode="ixtr:content" priority="1"/>

	<!-- ===== second pass: write ===== -->

	<xsl:template match="ixtr:build" mode="ixtr:emit">
		<xsl:message select="concat('Inline XBRL to XBRL: checks and build took ',
			irisbsl:difference(xs:integer(ixtr:built/@at), xs:integer(@started)), ' ms')"/>
		<xsl:if test="irisbsl:isFatalFlagSet() = 'true'">
			<xsl:sequence select="error(QName('http://irisbusiness.com/', 'irisbsl:FatalError'), string-join(.//ixtr:fatal, '&#10;'))"/>
		</xsl:if>
		<xsl:variable name="output-name" select="replace(tokenize(string(current-output-uri()), '/')[last()], '\.[^.]*$', '')"/>
		<xsl:for-each select="ixtr:target">
			<xsl:choose>
				<xsl:when test="@name = ''">
					<xsl:apply-templates select="xbrli:xbrl" mode="ixtr:copy"/>
				</xsl:when>
				<xsl:otherwise>
					<xsl:result-document href="{encode-for-uri(@name)}.xbrl">
						<xsl:apply-templates select="xbrli:xbrl" mode="ixtr:copy"/>
					</xsl:result-document>
				</xsl:otherwise>
			</xsl:choose>
		</xsl:for-each>
		<xsl:if test="$taxonomyReferencesFileUri != ''">
			<xsl:result-document href="{$taxonomyReferencesFileUri}" method="text">
				<xsl:for-each select="ixtr:target">
					<xsl:value-of select="string-join((
						if (@name != '') then @name else if ($output-name != '') then $output-name else 'default_output',
						ixtr:schemaRef/@href, ' ', ixtr:linkbaseRef/@href), '##')"/>
					<xsl:text>&#10;</xsl:text>
				</xsl:for-each>
			</xsl:result-document>
		</xsl:if>
	</xsl:template>

	<xsl:template match="ixtr:*" mode="ixtr:copy"/>

	<xsl:template match="*" mode="ixtr:copy">
		<xsl:copy copy-namespaces="no">
			<xsl:copy-of select="namespace::*[not(. = 'http://irisbusiness.com/ixbrl/transformer')]"/>
			<xsl:apply-templates select="@*|node()" mode="ixtr:copy"/>
		</xsl:copy>
	</xsl:template>

	<xsl:template match="@*|text()" mode="ixtr:copy">
		<xsl:copy/>
	</xsl:template>

	<!-- ===== functions ===== -->

	<xsl:function name="ixtr:is" as="xs:boolean">
		<xsl:param name="e" as="node()"/>
		<xsl:param name="names" as="xs:string*"/>
		<xsl:sequence select="namespace-uri($e) = $ix-ns and local-name($e) = $names"/>
	</xsl:function>

	<xsl:function name="ixtr:is-fact" as="xs:boolean">
		<xsl:param name="e" as="node()"/>
		<xsl:sequence select="ixtr:is($e, ('nonFraction', 'nonNumeric', 'fraction', 'tuple'))"/>
	</xsl:function>

	<xsl:function name="ixtr:enclosing-tuple" as="element()?">
		<xsl:param name="e" as="element()"/>
		<xsl:sequence select="$e/ancestor::*[ixtr:is(., 'tuple')][1]"/>
	</xsl:function>

	<xsl:function name="ixtr:by-id" as="element()*">
		<xsl:param name="id" as="xs:string"/>
		<xsl:sequence select="$ixtr:docs/key('ixtr:id', $id)"/>
	</xsl:function>

	<xsl:function name="ixtr:concept" as="xs:QName">
		<xsl:param name="f" as="element()"/>
		<xsl:sequence select="resolve-QName(string($f/@name), $f)"/>
	</xsl:function>

	<!-- e.g. ix:nonFraction name="ifrs-full:Revenue" (line 12, column 40) -->
	<xsl:function name="ixtr:describe" as="xs:string">
		<xsl:param name="e" as="element()"/>
		<xsl:sequence select="concat('ix:', local-name($e), if ($e/@name) then concat(' name=&quot;', $e/@name, '&quot;') else '',
			if ($e/@id) then concat(' id=&quot;', $e/@id, '&quot;') else '',
			' (line ', irisbsl:lineNumber($e), ', column ', irisbsl:columnNumber($e), ')')"/>
	</xsl:function>

	<!-- the id of the fact in the instance: its own, or one made from where it stands in its document -->
	<xsl:function name="ixtr:fact-id" as="xs:string">
		<xsl:param name="f" as="element()"/>
		<xsl:sequence select="if ($f/@id) then string($f/@id)
			else concat('ixf-', substring(irisbsl:fnv128(concat(document-uri(root($f)), '#', path($f))), 1, 16))"/>
	</xsl:function>

	<!-- value of a nonFraction, numerator or denominator: format, then scale, then sign; empty when not a number -->
	<xsl:function name="ixtr:nonfraction-value" as="xs:string?">
		<xsl:param name="f" as="element()"/>
		<xsl:variable name="inner" select="$f/*[ixtr:is(., 'nonFraction')]"/>
		<xsl:variable name="number" as="xs:string?" select="
			if ($f/@format) then ixtr:apply-format(resolve-QName(string($f/@format), $f), string($f))
			else ixtr:number(normalize-space($f), '.')"/>
		<xsl:sequence select="
			if (exists($inner)) then ixtr:nonfraction-value($inner[1])
			else if ($number castable as xs:decimal) then concat(if ($f/@sign = '-') then '-' else '',
				string(ixtr:scale(xs:decimal($number), if ($f/@scale) then xs:integer($f/@scale) else 0)))
			else ()"/>
	</xsl:function>

	<!--
		Whether a top-level fact goes into the instance: true for the first fact of its concept,
		context, unit, language and target, and for a later one that is not a complete or consistent
		duplicate of the facts kept before it.
	-->
	<xsl:function name="ixtr:is-kept" as="xs:boolean">
		<xsl:param name="f" as="element()"/>
		<xsl:param name="value" as="xs:string"/>
		<xsl:variable name="concept" select="ixtr:concept($f)"/>
		<xsl:variable name="name" select="concat('{', namespace-uri-from-QName($concept), '}', local-name-from-QName($concept))"/>
		<xsl:variable name="numeric" select="ixtr:is($f, 'nonFraction')"/>
		<xsl:variable name="key" select="irisbsl:sha256Hash(string-join(($name, string($f/@contextRef), string($f/@unitRef),
			if ($numeric) then '' else string(($f/ancestor-or-self::*/@xml:lang)[last()]), string($f/@target)), '|'))"/>
		<!-- a number is compared at its accuracy: rounded to its decimals, or to its precision -->
		<xsl:variable name="rounded" select="
			if ($f/@decimals) then irisbsl:convert-precision-decimal($value, string($f/@decimals), 'DECIMAL')
			else if ($f/@precision) then irisbsl:convert-precision-decimal($value, string($f/@precision), 'PRECISION')
			else $value"/>
		<xsl:variable name="fact" select="irisbsl:delimitedStringOfFact($name, string($f/@contextRef), string($f/@unitRef),
			irisbsl:getAccuracy(string($f/@precision), string($f/@decimals), $value, local-name($f)), $rounded)"/>
		<xsl:variable name="earlier" select="irisbsl:updateEntityHashMap($key, $fact)"/>
		<!-- a text fact is a duplicate of an earlier one with the same value, the fifth part of its string -->
		<xsl:sequence select="$earlier = 'true' or not(some $e in tokenize($earlier, '\$\$') satisfies
			(if ($numeric) then irisbsl:isConsistentDuplicate($e, $fact, $key) = 'true'
			else irisbsl:splitDelimitedStringOfFact($e)[5] = $value))"/>
	</xsl:function>

	<!-- the namespace bindings of the inline documents, except those of HTML and inline XBRL -->
	<xsl:function name="ixtr:namespaces" as="node()*">
		<xsl:for-each-group group-by="name()" select="($ixtr:docs/*, $ixtr:resources, $ixtr:references, $ixtr:facts)/namespace::*[
			not(name() = ('', 'xml', 'xbrli', 'link', 'xlink', 'xsi') or . = ($ix-ns, 'http://www.w3.org/1999/xhtml')
				or contains(., '/inlineXBRL/transformation'))]">
			<xsl:sequence select="current-group()[1]"/>
		</xsl:for-each-group>
	</xsl:function>
</xsl:stylesheet>
