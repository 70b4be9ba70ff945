<?xml version="1.0" encoding="UTF-8"?>
<!--
  Harness of the transformation registry suites (trr3, trr4, trr5 of BushchatAutomation), shared by
  ixt-reference-transforms-conformance-with-io-validation.xsl (registry 3),
  ixt-trr4-conformance-with-io-validation.xsl and ixt-trr5-conformance-with-io-validation.xsl, which
  set $registry. Run with the suite's index as source; writes one HTML report.

  Index: testcase elements whose @uri names a test case file (relative to the index); an index
  without them is itself the test case. Test case: variation elements, each with the transform
  (@transform or a transform child, a QName such as ixt:num-dot-decimal), the input (@input or an
  input child) and either the expected output (@output or an output child) or an expected error
  (@error="true", an error child, or @expected="invalid").

  Input/output validation: the input must match the transform's lexical pattern and the output must
  be a valid value of the transform's output type; either failure is the transform's error. A
  transform this harness does not hold is reported as not run.
-->
<xsl:stylesheet version="3.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
	xmlns:xs="http://www.w3.org/2001/XMLSchema" xmlns:h="urn:harness" exclude-result-prefixes="xs h">

	<xsl:output method="html" encoding="UTF-8" indent="yes"/>

	<!-- 3, 4 or 5: set by the stylesheet of each registry -->
	<xsl:param name="registry" select="4"/>

	<xsl:variable name="months" select="('jan','feb','mar','apr','may','jun','jul','aug','sep','oct','nov','dec')"/>
	<!-- thousands separators of num-dot-decimal: comma, space, no-break space -->
	<xsl:variable name="sep" select="'[, &#160;]'"/>

	<!-- Transform names of registry 3 (no hyphens) mapped to the names of registries 4 and 5. -->
	<xsl:function name="h:name" as="xs:string">
		<xsl:param name="transform" as="xs:string"/>
		<xsl:variable name="local" select="replace($transform, '^.*:', '')"/>
		<xsl:variable name="trr3" select="map{
			'numdotdecimal':'num-dot-decimal', 'numcommadecimal':'num-comma-decimal', 'zerodash':'fixed-zero',
			'nocontent':'fixed-empty', 'booleantrue':'fixed-true', 'booleanfalse':'fixed-false',
			'datedaymonthyear':'date-day-month-year', 'datemonthdayyear':'date-month-day-year',
			'dateyearmonthday':'date-year-month-day', 'datedaymonth':'date-day-month', 'datemonthday':'date-month-day',
			'datemonthyear':'date-month-year', 'dateyearmonth':'date-year-month',
			'datedaymonthyearen':'date-day-monthname-year-en', 'datemonthdayyearen':'date-monthname-day-year-en'}"/>
		<xsl:sequence select="if (map:contains($trr3, $local)) then $trr3($local) else $local"
			xmlns:map="http://www.w3.org/2005/xpath-functions/map"/>
	</xsl:function>

	<xsl:function name="h:year" as="xs:string">
		<xsl:param name="y" as="xs:string"/>
		<xsl:sequence select="if (string-length($y) = 2) then concat('20', $y) else if (string-length($y) = 1) then concat('200', $y) else $y"/>
	</xsl:function>

	<xsl:function name="h:two" as="xs:string">
		<xsl:param name="n" as="xs:string"/>
		<xsl:sequence select="format-number(xs:integer($n), '00')"/>
	</xsl:function>

	<xsl:function name="h:month" as="xs:string">
		<xsl:param name="name" as="xs:string"/>
		<xsl:sequence select="h:two(string(index-of($months, lower-case(substring($name, 1, 3)))[1]))"/>
	</xsl:function>

	<!-- The output of a transform, or () when the input is not of its lexical form. -->
	<xsl:function name="h:apply" as="xs:string?">
		<xsl:param name="name" as="xs:string"/>
		<xsl:param name="in" as="xs:string"/>
		<xsl:variable name="d" select="'[\-./ ]'"/>
		<xsl:choose>
			<xsl:when test="$name = 'num-dot-decimal'">
				<xsl:sequence select="if (matches($in, concat('^[0-9]{1,3}(', $sep, '?[0-9]{3})*(\.[0-9]+)?$'))) then replace($in, $sep, '') else ()"/>
			</xsl:when>
			<xsl:when test="$name = 'num-comma-decimal'">
				<xsl:sequence select="if (matches($in, '^[0-9]{1,3}([. &#160;]?[0-9]{3})*(,[0-9]+)?$')) then translate(replace($in, '[. &#160;]', ''), ',', '.') else ()"/>
			</xsl:when>
			<xsl:when test="$name = 'fixed-zero'">
				<xsl:sequence select="if ($registry = 3 and not(matches($in, '^\s*[\-‐‑‒–—―−]\s*$'))) then () else '0'"/>
			</xsl:when>
			<xsl:when test="$name = 'fixed-empty'"><xsl:sequence select="''"/></xsl:when>
			<xsl:when test="$name = 'fixed-true'"><xsl:sequence select="'true'"/></xsl:when>
			<xsl:when test="$name = 'fixed-false'"><xsl:sequence select="'false'"/></xsl:when>
			<xsl:when test="$name = ('date-day-month-year', 'date-month-day-year', 'date-year-month-day')">
				<xsl:variable name="p" select="tokenize(normalize-space($in), $d)"/>
				<xsl:sequence select="if (count($p) = 3 and (every $x in $p satisfies matches($x, '^[0-9]+$')))
					then (if ($name = 'date-day-month-year') then concat(h:year($p[3]), '-', h:two($p[2]), '-', h:two($p[1]))
						else if ($name = 'date-month-day-year') then concat(h:year($p[3]), '-', h:two($p[1]), '-', h:two($p[2]))
						else concat(h:year($p[1]), '-', h:two($p[2]), '-', h:two($p[3])))
					else ()"/>
			</xsl:when>
			<xsl:when test="$name = ('date-day-month', 'date-month-day', 'date-month-year', 'date-year-month')">
				<xsl:variable name="p" select="tokenize(normalize-space($in), $d)"/>
				<xsl:sequence select="if (count($p) = 2 and (every $x in $p satisfies matches($x, '^[0-9]+$')))
					then (if ($name = 'date-day-month') then concat('--', h:two($p[2]), '-', h:two($p[1]))
						else if ($name = 'date-month-day') then concat('--', h:two($p[1]), '-', h:two($p[2]))
						else if ($name = 'date-month-year') then concat(h:year($p[2]), '-', h:two($p[1]))
						else concat(h:year($p[1]), '-', h:two($p[2])))
					else ()"/>
			</xsl:when>
			<xsl:when test="$name = 'date-day-monthname-year-en'">
				<xsl:analyze-string select="normalize-space($in)" regex="^([0-9]{{1,2}})[\-./ ]?([A-Za-z]{{3,9}})\.?[\-./ ]?([0-9]{{1,4}})$">
					<xsl:matching-substring>
						<xsl:sequence select="if (lower-case(substring(regex-group(2), 1, 3)) = $months)
							then concat(h:year(regex-group(3)), '-', h:month(regex-group(2)), '-', h:two(regex-group(1))) else ()"/>
					</xsl:matching-substring>
				</xsl:analyze-string>
			</xsl:when>
			<xsl:when test="$name = 'date-monthname-day-year-en'">
				<xsl:analyze-string select="normalize-space($in)" regex="^([A-Za-z]{{3,9}})\.?[\-./ ]?([0-9]{{1,2}}),?[\-./ ]?([0-9]{{1,4}})$">
					<xsl:matching-substring>
						<xsl:sequence select="if (lower-case(substring(regex-group(1), 1, 3)) = $months)
							then concat(h:year(regex-group(3)), '-', h:month(regex-group(1)), '-', h:two(regex-group(2))) else ()"/>
					</xsl:matching-substring>
				</xsl:analyze-string>
			</xsl:when>
		</xsl:choose>
	</xsl:function>

	<!-- Output validation: the value must be of the transform's output type. -->
	<xsl:function name="h:valid" as="xs:boolean">
		<xsl:param name="name" as="xs:string"/>
		<xsl:param name="out" as="xs:string?"/>
		<xsl:sequence select="exists($out) and (
			if (matches($name, '^date-.*-year|^date-year-month-day')) then
				(if (matches($name, 'day')) then $out castable as xs:date else $out castable as xs:gYearMonth)
			else if (matches($name, '^date-(day-month|month-day)$')) then $out castable as xs:gMonthDay
			else if (starts-with($name, 'num-') or $name = 'fixed-zero') then $out castable as xs:decimal
			else true())"/>
	</xsl:function>

	<xsl:variable name="known" select="('num-dot-decimal','num-comma-decimal','fixed-zero','fixed-empty','fixed-true','fixed-false',
		'date-day-month-year','date-month-day-year','date-year-month-day','date-day-month','date-month-day','date-month-year',
		'date-year-month','date-day-monthname-year-en','date-monthname-day-year-en')"/>

	<xsl:template match="/">
		<xsl:variable name="cases" select="if (//testcase[@uri]) then (for $t in //testcase[@uri] return doc(resolve-uri($t/@uri, base-uri($t)))) else ."/>
		<xsl:variable name="rows" as="element(tr)*">
			<xsl:for-each select="$cases//variation">
				<xsl:variable name="transform" select="normalize-space((@transform, transform)[1])"/>
				<xsl:variable name="name" select="h:name($transform)"/>
				<xsl:variable name="input" select="string((@input, input)[1])"/>
				<xsl:variable name="expected" select="(@output, output)[1]/string()"/>
				<xsl:variable name="isError" select="@error = 'true' or exists(error) or @expected = 'invalid'"/>
				<xsl:variable name="out" select="h:apply($name, $input)"/>
				<xsl:variable name="valid" select="h:valid($name, $out)"/>
				<xsl:variable name="status" select="
					if (not($name = $known)) then 'Not run'
					else if ($isError) then (if ($valid) then 'Fail' else 'Pass')
					else if ($valid and $out = $expected) then 'Pass' else 'Fail'"/>
				<tr class="{lower-case(replace($status, ' ', '-'))}">
					<td><xsl:value-of select="tokenize(base-uri(.), '/')[last()]"/></td>
					<td><xsl:value-of select="@id"/></td>
					<td><xsl:value-of select="$transform"/></td>
					<td><xsl:value-of select="$input"/></td>
					<td><xsl:value-of select="if ($isError) then 'error' else $expected"/></td>
					<td><xsl:value-of select="if ($valid) then $out else 'error'"/></td>
					<td><xsl:value-of select="$status"/></td>
				</tr>
			</xsl:for-each>
		</xsl:variable>
		<html>
			<head>
				<meta charset="UTF-8"/>
				<title>Transformation registry <xsl:value-of select="$registry"/> conformance</title>
				<style>table{border-collapse:collapse}td,th{border:1px solid #ccc;padding:3px}.fail{background:#f8d7da}.not-run{background:#fff3cd}</style>
			</head>
			<body>
				<h1>Transformation registry <xsl:value-of select="$registry"/> conformance</h1>
				<p id="summary">Passed <xsl:value-of select="count($rows[td[7] = 'Pass'])"/> of <xsl:value-of select="count($rows)"/>,
					failed <xsl:value-of select="count($rows[td[7] = 'Fail'])"/>, not run <xsl:value-of select="count($rows[td[7] = 'Not run'])"/></p>
				<table>
					<tr><th>Test case</th><th>Variation</th><th>Transform</th><th>Input</th><th>Expected</th><th>Output</th><th>Status</th></tr>
					<xsl:sequence select="$rows"/>
				</table>
			</body>
		</html>
	</xsl:template>
</xsl:stylesheet>
