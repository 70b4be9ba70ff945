<?xml version="1.0" encoding="UTF-8"?>
<!--
	Formats of the inline XBRL transformation rules registries (versions 1 to 5): each turns the
	displayed text of a fact into the value of the XBRL fact. The format is named by QName in the
	format attribute; the registries' names are matched with their hyphens taken out, so the
	version 4/5 name num-dot-decimal and the version 2/3 name numdotdecimal are one rule.
	Included by both Main_xslt20.xsl; it uses no extension function.
-->
<xsl:stylesheet version="2.0"
	xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
	xmlns:xs="http://www.w3.org/2001/XMLSchema"
	xmlns:ixtr="http://irisbusiness.com/ixbrl/transformer"
	exclude-result-prefixes="xs ixtr">

	<xsl:variable name="ixtr:registries" as="xs:string+" select="(
		'http://www.xbrl.org/inlineXBRL/transformation/2010-04-20',
		'http://www.xbrl.org/inlineXBRL/transformation/2011-07-31',
		'http://www.xbrl.org/inlineXBRL/transformation/2015-02-26',
		'http://www.xbrl.org/inlineXBRL/transformation/2020-02-12',
		'http://www.xbrl.org/inlineXBRL/transformation/2022-02-16')"/>

	<!-- the order of day (d), month (m) and year (y) that each date format reads -->
	<xsl:variable name="ixtr:date-orders" as="element()*">
		<f o="dmy" n="datedaymonthyear datedoteu dateslasheu datelonguk dateshortuk datedaymonthyearen datedaymonthnameyearen"/>
		<f o="mdy" n="datemonthdayyear datedotus dateslashus datelongus dateshortus datemonthdayyearen datemonthnamedayyearen"/>
		<f o="ymd" n="dateyearmonthday"/>
		<f o="dm" n="datedaymonth datelongdaymonthuk dateshortdaymonthuk dateslashdaymontheu datedaymonthen datedaymonthnameen"/>
		<f o="md" n="datemonthday datelongmonthdayus dateshortmonthdayus dateslashmonthdayus datemonthdayen datemonthnamedayen"/>
		<f o="my" n="datemonthyear datelongmonthyear dateshortmonthyear datemonthyearen datemonthnameyearen"/>
		<f o="ym" n="dateyearmonth datelongyearmonth dateshortyearmonth dateyearmonthen dateyearmonthnameen"/>
	</xsl:variable>

	<xsl:variable name="ixtr:months" as="xs:string+"
		select="('jan','feb','mar','apr','may','jun','jul','aug','sep','oct','nov','dec')"/>

	<!--
		The value for the displayed text under the named format, or the empty sequence when the
		format is not in a registry or the text does not fit it; the caller reports both.
	-->
	<xsl:function name="ixtr:apply-format" as="xs:string?">
		<xsl:param name="format" as="xs:QName"/>
		<xsl:param name="text" as="xs:string"/>
		<xsl:variable name="rule" select="replace(local-name-from-QName($format), '-', '')"/>
		<xsl:variable name="t" select="normalize-space(replace($text, '&#xA0;', ' '))"/>
		<xsl:variable name="order" select="$ixtr:date-orders[tokenize(@n, ' ') = $rule]/@o"/>
		<xsl:choose>
			<xsl:when test="not(namespace-uri-from-QName($format) = $ixtr:registries)"/>
			<xsl:when test="exists($order)">
				<xsl:sequence select="ixtr:date($t, $order)"/>
			</xsl:when>
			<xsl:when test="$rule = ('numdotdecimal', 'numcommadot', 'numspacedot')">
				<xsl:sequence select="ixtr:number(replace($t, '[, '']', ''), '.')"/>
			</xsl:when>
			<xsl:when test="$rule = ('numcommadecimal', 'numdotcomma', 'numspacecomma', 'numcomma')">
				<xsl:sequence select="ixtr:number(replace($t, '[. '']', ''), ',')"/>
			</xsl:when>
			<xsl:when test="$rule = ('numunitdecimal')">
				<!-- "5 dollars 35 cents": the whole units, then one or two digits of the fraction -->
				<xsl:analyze-string select="$t" regex="^([0-9][0-9., ']*[0-9]|[0-9])[^0-9]+([0-9]{{1,2}})[^0-9]*$">
					<xsl:matching-substring>
						<xsl:sequence select="ixtr:number(concat(replace(regex-group(1), '[., '']', ''), '.',
							if (string-length(regex-group(2)) = 1) then concat('0', regex-group(2)) else regex-group(2)), '.')"/>
					</xsl:matching-substring>
				</xsl:analyze-string>
			</xsl:when>
			<xsl:when test="$rule = ('numdash', 'zerodash', 'fixedzero')">
				<xsl:sequence select="'0'"/>
			</xsl:when>
			<xsl:when test="$rule = ('nocontent', 'fixedempty')">
				<xsl:sequence select="''"/>
			</xsl:when>
			<xsl:when test="$rule = ('booleanfalse', 'fixedfalse')">
				<xsl:sequence select="'false'"/>
			</xsl:when>
			<xsl:when test="$rule = ('booleantrue', 'fixedtrue')">
				<xsl:sequence select="'true'"/>
			</xsl:when>
		</xsl:choose>
	</xsl:function>

	<!-- digits with the given decimal separator, which becomes a point; empty when it is not a number -->
	<xsl:function name="ixtr:number" as="xs:string?">
		<xsl:param name="digits" as="xs:string"/>
		<xsl:param name="separator" as="xs:string"/>
		<xsl:variable name="n" select="translate($digits, $separator, '.')"/>
		<xsl:sequence select="if (matches($n, '^([0-9]+(\.[0-9]*)?|\.[0-9]+)$')) then string(xs:decimal($n)) else ()"/>
	</xsl:function>

	<!--
		Reads day, month and year in the given order from the numbers and English month names of
		the text; a year of one or two digits is in the 2000s. Gives an xs:date, gMonthDay or
		gYearMonth lexical value, or nothing when the parts do not make a date.
	-->
	<xsl:function name="ixtr:date" as="xs:string?">
		<xsl:param name="text" as="xs:string"/>
		<xsl:param name="order" as="xs:string"/>
		<xsl:variable name="parts" select="tokenize(lower-case($text), '[^0-9a-z]+')[. != '']"/>
		<xsl:variable name="fields" select="for $i in 1 to string-length($order) return substring($order, $i, 1)"/>
		<xsl:variable name="d" select="ixtr:part($parts, $fields, 'd')"/>
		<xsl:variable name="m" select="ixtr:part($parts, $fields, 'm')"/>
		<xsl:variable name="y" select="ixtr:part($parts, $fields, 'y')"/>
		<xsl:if test="count($parts) = count($fields) and matches($d, '^[0-9]{0,2}$') and matches($y, '^([0-9]{1,2}|[0-9]{4})?$')
			and (matches($m, '^[0-9]{1,2}$') or substring($m, 1, 3) = $ixtr:months)">
			<xsl:variable name="year" select="if (string-length($y) le 2 and $y != '') then format-number(2000 + xs:integer($y), '0000') else $y"/>
			<xsl:variable name="month" select="format-number(if (matches($m, '^[0-9]+$')) then xs:integer($m)
				else index-of($ixtr:months, substring($m, 1, 3))[1], '00')"/>
			<xsl:variable name="day" select="if ($d != '') then format-number(xs:integer($d), '00') else ''"/>
			<xsl:variable name="value" select="
				if ($d = '') then concat($year, '-', $month)
				else if ($y = '') then concat('--', $month, '-', $day)
				else concat($year, '-', $month, '-', $day)"/>
			<xsl:sequence select="$value[
				if ($d = '') then . castable as xs:gYearMonth
				else if ($y = '') then . castable as xs:gMonthDay
				else . castable as xs:date]"/>
		</xsl:if>
	</xsl:function>

	<xsl:function name="ixtr:part" as="xs:string">
		<xsl:param name="parts" as="xs:string*"/>
		<xsl:param name="fields" as="xs:string*"/>
		<xsl:param name="field" as="xs:string"/>
		<xsl:sequence select="string($parts[index-of($fields, $field)[1]])"/>
	</xsl:function>

	<!-- the value times ten to the power of the scale, exactly -->
	<xsl:function name="ixtr:scale" as="xs:decimal">
		<xsl:param name="value" as="xs:decimal"/>
		<xsl:param name="scale" as="xs:integer"/>
		<xsl:sequence select="if ($scale gt 0) then ixtr:scale($value * 10, $scale - 1)
			else if ($scale lt 0) then ixtr:scale($value div 10, $scale + 1)
			else $value"/>
	</xsl:function>
</xsl:stylesheet>
