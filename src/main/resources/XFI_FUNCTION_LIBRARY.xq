(:~
 : The xfi: functions of the XBRL Functions Registry that the formula and table queries call,
 : evaluated over the documents as they are loaded into BaseX: the instance and the schemas in one
 : database, the linkbases in another (the names come in $xfi:databases), or everything in the
 : database open in the context.
 :
 : Types that need a schema-aware processor (schema-element(xbrli:item), typed attribute values)
 : are taken from the loaded schemas instead: item values and attributes are untyped.
 :)
module namespace xfi = "http://www.xbrl.org/2008/function/instance";

declare namespace xbrli = "http://www.xbrl.org/2003/instance";
declare namespace link = "http://www.xbrl.org/2003/linkbase";
declare namespace xlink = "http://www.w3.org/1999/xlink";
declare namespace xsd = "http://www.w3.org/2001/XMLSchema";
declare namespace xbrldi = "http://xbrl.org/2006/xbrldi";
declare namespace xbrldt = "http://xbrl.org/2005/xbrldt";
declare namespace xfie = "http://www.xbrl.org/2008/function/instance/error";

(: Names of the databases holding the loaded documents, bound by the connection. :)
declare variable $xfi:databases as xs:string* external := ();

declare variable $xfi:documents as document-node()* :=
  if (exists($xfi:databases)) then (for $name in $xfi:databases return db:open($name)) else collection();

(: Document URI of the instance the queries run against, bound by the connection; without it the first one. :)
declare variable $xfi:instance-uri as xs:string? external := ();

declare variable $xfi:instance-document as document-node()? :=
  $xfi:documents[xbrli:xbrl][empty($xfi:instance-uri) or document-uri(.) = $xfi:instance-uri][1];

declare variable $xfi:context_element as element(xbrli:context)* := $xfi:instance-document/xbrli:xbrl/xbrli:context;

declare variable $xfi:schemas as element(xsd:schema)* := $xfi:documents/xsd:schema;

declare variable $xfi:linkbases as element(link:linkbase)* := ($xfi:documents/link:linkbase, $xfi:schemas//link:linkbase);

declare variable $xfi:DIMENSION-DEFAULT := "http://xbrl.org/int/dim/arcrole/dimension-default";

(: Base type of each built-in or XBRL item type that the derivation chains pass through. :)
declare variable $xfi:BUILT-IN-BASES := map {
  "{http://www.w3.org/2001/XMLSchema}integer" : "{http://www.w3.org/2001/XMLSchema}decimal",
  "{http://www.w3.org/2001/XMLSchema}nonPositiveInteger" : "{http://www.w3.org/2001/XMLSchema}integer",
  "{http://www.w3.org/2001/XMLSchema}negativeInteger" : "{http://www.w3.org/2001/XMLSchema}nonPositiveInteger",
  "{http://www.w3.org/2001/XMLSchema}long" : "{http://www.w3.org/2001/XMLSchema}integer",
  "{http://www.w3.org/2001/XMLSchema}int" : "{http://www.w3.org/2001/XMLSchema}long",
  "{http://www.w3.org/2001/XMLSchema}short" : "{http://www.w3.org/2001/XMLSchema}int",
  "{http://www.w3.org/2001/XMLSchema}byte" : "{http://www.w3.org/2001/XMLSchema}short",
  "{http://www.w3.org/2001/XMLSchema}nonNegativeInteger" : "{http://www.w3.org/2001/XMLSchema}integer",
  "{http://www.w3.org/2001/XMLSchema}positiveInteger" : "{http://www.w3.org/2001/XMLSchema}nonNegativeInteger",
  "{http://www.w3.org/2001/XMLSchema}unsignedLong" : "{http://www.w3.org/2001/XMLSchema}nonNegativeInteger",
  "{http://www.w3.org/2001/XMLSchema}unsignedInt" : "{http://www.w3.org/2001/XMLSchema}unsignedLong",
  "{http://www.w3.org/2001/XMLSchema}unsignedShort" : "{http://www.w3.org/2001/XMLSchema}unsignedInt",
  "{http://www.w3.org/2001/XMLSchema}unsignedByte" : "{http://www.w3.org/2001/XMLSchema}unsignedShort",
  "{http://www.w3.org/2001/XMLSchema}normalizedString" : "{http://www.w3.org/2001/XMLSchema}string",
  "{http://www.w3.org/2001/XMLSchema}token" : "{http://www.w3.org/2001/XMLSchema}normalizedString",
  "{http://www.xbrl.org/2003/instance}decimalItemType" : "{http://www.w3.org/2001/XMLSchema}decimal",
  "{http://www.xbrl.org/2003/instance}monetaryItemType" : "{http://www.xbrl.org/2003/instance}monetary",
  "{http://www.xbrl.org/2003/instance}monetary" : "{http://www.w3.org/2001/XMLSchema}decimal",
  "{http://www.xbrl.org/2003/instance}sharesItemType" : "{http://www.xbrl.org/2003/instance}shares",
  "{http://www.xbrl.org/2003/instance}shares" : "{http://www.w3.org/2001/XMLSchema}decimal",
  "{http://www.xbrl.org/2003/instance}pureItemType" : "{http://www.xbrl.org/2003/instance}pure",
  "{http://www.xbrl.org/2003/instance}pure" : "{http://www.w3.org/2001/XMLSchema}decimal",
  "{http://www.xbrl.org/2003/instance}floatItemType" : "{http://www.w3.org/2001/XMLSchema}float",
  "{http://www.xbrl.org/2003/instance}doubleItemType" : "{http://www.w3.org/2001/XMLSchema}double",
  "{http://www.xbrl.org/2003/instance}integerItemType" : "{http://www.w3.org/2001/XMLSchema}integer",
  "{http://www.xbrl.org/2003/instance}nonPositiveIntegerItemType" : "{http://www.w3.org/2001/XMLSchema}nonPositiveInteger",
  "{http://www.xbrl.org/2003/instance}negativeIntegerItemType" : "{http://www.w3.org/2001/XMLSchema}negativeInteger",
  "{http://www.xbrl.org/2003/instance}longItemType" : "{http://www.w3.org/2001/XMLSchema}long",
  "{http://www.xbrl.org/2003/instance}intItemType" : "{http://www.w3.org/2001/XMLSchema}int",
  "{http://www.xbrl.org/2003/instance}shortItemType" : "{http://www.w3.org/2001/XMLSchema}short",
  "{http://www.xbrl.org/2003/instance}byteItemType" : "{http://www.w3.org/2001/XMLSchema}byte",
  "{http://www.xbrl.org/2003/instance}nonNegativeIntegerItemType" : "{http://www.w3.org/2001/XMLSchema}nonNegativeInteger",
  "{http://www.xbrl.org/2003/instance}unsignedLongItemType" : "{http://www.w3.org/2001/XMLSchema}unsignedLong",
  "{http://www.xbrl.org/2003/instance}unsignedIntItemType" : "{http://www.w3.org/2001/XMLSchema}unsignedInt",
  "{http://www.xbrl.org/2003/instance}unsignedShortItemType" : "{http://www.w3.org/2001/XMLSchema}unsignedShort",
  "{http://www.xbrl.org/2003/instance}unsignedByteItemType" : "{http://www.w3.org/2001/XMLSchema}unsignedByte",
  "{http://www.xbrl.org/2003/instance}positiveIntegerItemType" : "{http://www.w3.org/2001/XMLSchema}positiveInteger",
  "{http://www.xbrl.org/2003/instance}stringItemType" : "{http://www.w3.org/2001/XMLSchema}string",
  "{http://www.xbrl.org/2003/instance}normalizedStringItemType" : "{http://www.w3.org/2001/XMLSchema}normalizedString",
  "{http://www.xbrl.org/2003/instance}tokenItemType" : "{http://www.w3.org/2001/XMLSchema}token",
  "{http://www.xbrl.org/2003/instance}booleanItemType" : "{http://www.w3.org/2001/XMLSchema}boolean",
  "{http://www.xbrl.org/2003/instance}dateItemType" : "{http://www.w3.org/2001/XMLSchema}date",
  "{http://www.xbrl.org/2003/instance}dateTimeItemType" : "{http://www.xbrl.org/2003/instance}dateUnion",
  "{http://www.xbrl.org/2003/instance}QNameItemType" : "{http://www.w3.org/2001/XMLSchema}QName",
  "{http://www.xbrl.org/2003/instance}anyURIItemType" : "{http://www.w3.org/2001/XMLSchema}anyURI"
};

(: ---------------------------------------------------------------- documents :)

(:~ The document node of the instance. :)
declare function xfi:getInstanceDB() as document-node()? {
  $xfi:instance-document
};

(:~ The xbrli:xbrl element of the instance. :)
declare function xfi:instance() as element(xbrli:xbrl)? {
  $xfi:instance-document/xbrli:xbrl
};

(:~ All contexts of the instance. :)
declare function xfi:context_element() as element(xbrli:context)* {
  $xfi:context_element
};

(:~ The contexts that the given facts refer to. :)
declare function xfi:getContext($facts as node()*) as element(xbrli:context)* {
  $xfi:context_element[@id = $facts/@contextRef]
};

(: ------------------------------------------------------------ item aspects :)

(:~ The context of an item (registry 80100). :)
declare function xfi:context($item as element()) as element(xbrli:context) {
  xfi:item-instance($item)/xbrli:context[@id eq string($item/@contextRef)]
};

(:~ The unit of a numeric item, empty for a non-numeric one (registry 80130). :)
declare function xfi:unit($item as element()) as element(xbrli:unit)? {
  xfi:item-instance($item)/xbrli:unit[@id eq string($item/@unitRef)]
};

(: The instance an item is reported in; the loaded instance for an item built by a query. :)
declare %private function xfi:item-instance($item as element()) as element(xbrli:xbrl)? {
  ($item/ancestor::xbrli:xbrl[1], $xfi:instance-document/xbrli:xbrl)[1]
};

(:~ The numerator measures of a unit, or its measures when it is no division. :)
declare function xfi:unit-numerator($unit as element(xbrli:unit)?) as element(xbrli:measure)* {
  if ($unit/xbrli:divide) then $unit/xbrli:divide/xbrli:unitNumerator/xbrli:measure else $unit/xbrli:measure
};

(:~ The denominator measures of a unit, empty when it is no division. :)
declare function xfi:unit-denominator($unit as element(xbrli:unit)?) as element(xbrli:measure)* {
  $unit/xbrli:divide/xbrli:unitDenominator/xbrli:measure
};

(:~ The QName of a measure. :)
declare function xfi:measure-name($measure as element(xbrli:measure)) as xs:QName {
  resolve-QName(normalize-space($measure), $measure)
};

(:~ True when two units have the same numerator and the same denominator measures, or both are absent. :)
declare function xfi:unit-compares($unit1 as element(xbrli:unit)?, $unit2 as element(xbrli:unit)?) as xs:boolean {
  if (empty($unit1) or empty($unit2)) then empty($unit1) and empty($unit2)
  else deep-equal(xfi:measure-keys(xfi:unit-numerator($unit1)), xfi:measure-keys(xfi:unit-numerator($unit2)))
   and deep-equal(xfi:measure-keys(xfi:unit-denominator($unit1)), xfi:measure-keys(xfi:unit-denominator($unit2)))
};

declare %private function xfi:measure-keys($measures as element(xbrli:measure)*) as xs:string* {
  for $key in (for $m in $measures return xfi:clark(xfi:measure-name($m))) order by $key return $key
};

(:~ The period of an item (registry 80120). :)
declare function xfi:period($item as element()) as element(xbrli:period) {
  xfi:context($item)/xbrli:period
};

declare function xfi:is-start-end-period($period as element(xbrli:period)) as xs:boolean {
  exists($period/xbrli:startDate)
};

declare function xfi:is-forever-period($period as element(xbrli:period)) as xs:boolean {
  exists($period/xbrli:forever)
};

declare function xfi:is-instant-period($period as element(xbrli:period)) as xs:boolean {
  exists($period/xbrli:instant)
};

(:~ Start of a duration, or the instant (registry 80126); a date alone starts at its midnight. :)
declare function xfi:period-start($period as element(xbrli:period)) as xs:dateTime {
  if (xfi:is-forever-period($period)) then error(xs:QName("xfie:PeriodIsForever"), "The period is forever")
  else if (xfi:is-instant-period($period)) then xfi:end-date-time($period/xbrli:instant)
  else xfi:start-date-time($period/xbrli:startDate)
};

(:~ End of a duration, or the instant (registry 80127); a date alone ends at the next midnight. :)
declare function xfi:period-end($period as element(xbrli:period)) as xs:dateTime {
  if (xfi:is-forever-period($period)) then error(xs:QName("xfie:PeriodIsForever"), "The period is forever")
  else xfi:end-date-time(($period/xbrli:instant, $period/xbrli:endDate)[1])
};

(:~ The instant of an instant period (registry 80129); a date alone ends at the next midnight. :)
declare function xfi:period-instant($period as element(xbrli:period)) as xs:dateTime {
  if (xfi:is-instant-period($period)) then xfi:end-date-time($period/xbrli:instant)
  else error(xs:QName("xfie:PeriodIsNotInstant"), "The period is not an instant")
};

declare %private function xfi:start-date-time($date as element()) as xs:dateTime {
  let $v := normalize-space($date)
  return if (contains($v, "T")) then xs:dateTime($v) else dateTime(xs:date($v), xs:time("00:00:00"))
};

declare %private function xfi:end-date-time($date as element()) as xs:dateTime {
  let $v := normalize-space($date)
  return if (contains($v, "T")) then xs:dateTime($v)
         else dateTime(xs:date($v) + xs:dayTimeDuration("P1D"), xs:time("00:00:00"))
};

(:~ The entity identifier element of an item's context. :)
declare function xfi:identifier($item as element()) as element(xbrli:identifier) {
  xfi:context($item)/xbrli:entity/xbrli:identifier
};

declare function xfi:fact-identifier-scheme($item as element()) as xs:anyURI {
  xs:anyURI(normalize-space(xfi:identifier($item)/@scheme))
};

declare function xfi:fact-identifier-value($item as element()) as xs:token {
  xs:token(normalize-space(xfi:identifier($item)))
};

declare function xfi:segment($item as element()) as element(xbrli:segment)? {
  xfi:context($item)/xbrli:entity/xbrli:segment
};

declare function xfi:scenario($item as element()) as element(xbrli:scenario)? {
  xfi:context($item)/xbrli:scenario
};

(:~ The children of the segment that are no dimension members (registry 90304). :)
declare function xfi:fact-segment-remainder($item as element()) as element()* {
  xfi:segment($item)/*[not(self::xbrldi:explicitMember or self::xbrldi:typedMember)]
};

(:~ The children of the scenario that are no dimension members (registry 90305). :)
declare function xfi:fact-scenario-remainder($item as element()) as element()* {
  xfi:scenario($item)/*[not(self::xbrldi:explicitMember or self::xbrldi:typedMember)]
};

(: -------------------------------------------------------------- dimensions :)

(:~
 : The member reported for an explicit dimension in the item's segment or scenario, else the
 : dimension's default member, else empty (registry 90309).
 :)
declare function xfi:fact-explicit-dimension-value($item as element(), $dimension as xs:QName) as xs:QName? {
  if (not(xfi:is-dimension($dimension, false()))) then
    error(xs:QName("xfie:invalidExplicitDimensionQName"), "Not an explicit dimension: " || $dimension)
  else xfi:explicit-member($item, $dimension)
};

declare %private function xfi:explicit-member($item as element(), $dimension as xs:QName) as xs:QName? {
  let $member := xfi:dimension-members($item)[self::xbrldi:explicitMember][xfi:member-dimension(.) eq $dimension][1]
  return if ($member) then resolve-QName(normalize-space($member), $member)
         else xfi:dimension-default($dimension)
};

(:~ The typedMember of a typed dimension in the item's segment or scenario (registry 90310). :)
declare function xfi:fact-typed-dimension-value($item as element(), $dimension as xs:QName) as element(xbrldi:typedMember)? {
  if (not(xfi:is-dimension($dimension, true()))) then
    error(xs:QName("xfie:invalidTypedDimensionQName"), "Not a typed dimension: " || $dimension)
  else xfi:fact-typed-dimension-value-prevalid($item, $dimension)
};

(:~ The typedMember of the dimension, without checking that the dimension is typed. :)
declare function xfi:fact-typed-dimension-value-prevalid($item as element(), $dimension as xs:QName) as element(xbrldi:typedMember)? {
  xfi:dimension-members($item)[self::xbrldi:typedMember][xfi:member-dimension(.) eq $dimension][1]
};

(:~ True when two items have s-equal values (defaults included) for the dimension. :)
declare function xfi:fact-dimension-s-equal2($item1 as element(), $item2 as element(), $dimension as xs:QName) as xs:boolean {
  let $typed1 := xfi:fact-typed-dimension-value-prevalid($item1, $dimension)
  let $typed2 := xfi:fact-typed-dimension-value-prevalid($item2, $dimension)
  return if (exists($typed1) or exists($typed2)) then xfi:nodes-correspond($typed1/*, $typed2/*)
         else deep-equal(xfi:explicit-member($item1, $dimension), xfi:explicit-member($item2, $dimension))
};

(:~ True when the QName is declared as a typed dimension. :)
declare function xfi:isQNameDimensionItem($dimension as xs:QName) as xs:boolean {
  xfi:is-dimension($dimension, true())
};

declare %private function xfi:dimension-members($item as element()) as element()* {
  let $context := xfi:context($item)
  return ($context/xbrli:entity/xbrli:segment, $context/xbrli:scenario)/(xbrldi:explicitMember | xbrldi:typedMember)
};

declare %private function xfi:member-dimension($member as element()) as xs:QName {
  resolve-QName(normalize-space($member/@dimension), $member)
};

declare %private function xfi:is-dimension($dimension as xs:QName, $typed as xs:boolean) as xs:boolean {
  let $decl := xfi:concept-declaration($dimension)
  return exists($decl) and exists($decl/@xbrldt:typedDomainRef) eq $typed
    and xfi:substitutions($decl) = QName("http://xbrl.org/2005/xbrldt", "dimensionItem")
};

declare %private function xfi:dimension-default($dimension as xs:QName) as xs:QName? {
  (for $arc in xfi:arcs((), $xfi:DIMENSION-DEFAULT)
   where xfi:relationship-from-concept($arc) eq $dimension
   return xfi:relationship-to-concept($arc))[1]
};

(: -------------------------------------------------------------- comparison :)

(:~
 : True when the nodes correspond: same names, corresponding attributes and children, and equal
 : values (numbers and QNames compared by value); two empty arguments correspond.
 :)
declare function xfi:nodes-correspond($node1 as node()*, $node2 as node()*) as xs:boolean {
  count($node1) eq count($node2)
  and (every $i in 1 to count($node1) satisfies xfi:node-corresponds($node1[$i], $node2[$i]))
};

declare %private function xfi:node-corresponds($a as node(), $b as node()) as xs:boolean {
  if ($a instance of element() and $b instance of element()) then
    node-name($a) eq node-name($b)
    and count($a/@*) eq count($b/@*)
    and (every $att in $a/@* satisfies
          (some $other in $b/@*[node-name(.) eq node-name($att)] satisfies xfi:values-equal($att, $a, $other, $b)))
    and (if (exists($a/*) or exists($b/*)) then xfi:nodes-correspond($a/*, $b/*)
         else xfi:values-equal($a, $a, $b, $b))
  else if ($a instance of attribute() and $b instance of attribute()) then
    node-name($a) eq node-name($b) and xfi:values-equal($a, $a/.., $b, $b/..)
  else xfi:values-equal($a, $a, $b, $b)
};

declare %private function xfi:values-equal($a as node(), $scopeA as node(), $b as node(), $scopeB as node()) as xs:boolean {
  let $va := normalize-space($a)
  let $vb := normalize-space($b)
  return
    if ($va eq $vb) then true()
    else if ($va castable as xs:double and $vb castable as xs:double) then xs:double($va) eq xs:double($vb)
    else if ($scopeA instance of element() and $scopeB instance of element()) then
      (try { resolve-QName($va, $scopeA) eq resolve-QName($vb, $scopeB) } catch * { false() })
    else false()
};

(:~ True when the two sequences have an item in common. :)
declare function xfi:intersect($sequence1 as item()*, $sequence2 as item()*) as xs:boolean {
  some $item in $sequence1 satisfies $item = $sequence2
};

(:~ The string values of the items joined with the separator (message placeholders). :)
declare function xfi:get-concatenated-string($values as item()*, $separator as xs:string) as xs:string {
  string-join(for $v in $values return string($v), $separator)
};

(:~ The value of an attribute of a node, as a number where it is one. :)
declare function xfi:getTypedAttribute($node as node()?, $attribute as attribute()?) as xs:anyAtomicType? {
  let $v := normalize-space($attribute)
  return if (empty($attribute)) then ()
         else if ($v castable as xs:integer) then xs:integer($v)
         else if ($v castable as xs:decimal) then xs:decimal($v)
         else if ($v castable as xs:double and $v ne "INF") then xs:double($v)
         else $v
};

(:~
 : The precision of a numeric item: its precision attribute, else the precision inferred from its
 : decimals and value ('INF' as a string), empty for an item with neither.
 :)
declare function xfi:precision($item as element()) as xs:anyAtomicType? {
  let $precision := normalize-space($item/@precision)
  let $decimals := normalize-space($item/@decimals)
  return
    if ($precision ne "") then (if ($precision eq "INF") then "INF" else xs:nonNegativeInteger($precision))
    else if ($decimals eq "") then ()
    else if ($decimals eq "INF") then "INF"
    else
      let $value := abs(xs:double(normalize-space($item)))
      return if ($value eq 0) then xs:nonNegativeInteger(0)
             else xs:nonNegativeInteger(max((0, xs:integer(floor(math:log10($value))) + 1 + xs:integer($decimals))))
};

(: ---------------------------------------------------------------- concepts :)

declare %private function xfi:concept-declaration($concept as xs:QName) as element(xsd:element)? {
  $xfi:schemas[string(@targetNamespace) eq namespace-uri-from-QName($concept)]
    /xsd:element[@name eq local-name-from-QName($concept)][1]
};

declare %private function xfi:concept-name($concept as item()) as xs:QName {
  if ($concept instance of node()) then node-name($concept) else xs:QName($concept)
};

declare %private function xfi:clark($name as xs:QName) as xs:string {
  concat("{", namespace-uri-from-QName($name), "}", local-name-from-QName($name))
};

(:~ The substitution groups of a concept, nearest first, up to the group heads of the DTS. :)
declare function xfi:concept-substitutions($concept as xs:QName) as xs:QName* {
  xfi:substitutions(xfi:concept-declaration($concept))
};

declare %private function xfi:substitutions($decl as element(xsd:element)?) as xs:QName* {
  if (empty($decl/@substitutionGroup)) then ()
  else
    let $head := resolve-QName(normalize-space($decl/@substitutionGroup), $decl)
    return ($head, xfi:substitutions(xfi:concept-declaration($head)))
};

(:~ The balance of a concept ('debit' or 'credit'), empty when it has none. :)
declare function xfi:concept-balance($concept as xs:QName) as xs:string? {
  xfi:concept-declaration($concept)/@xbrli:balance/string()
};

(:~ The period type of a concept ('instant' or 'duration'). :)
declare function xfi:concept-period-type($concept as xs:QName) as xs:string? {
  xfi:concept-declaration($concept)/@xbrli:periodType/string()
};

(:~ The value of a custom attribute on a concept's declaration, empty when it has none. :)
declare function xfi:concept-custom-attribute($concept as xs:QName, $attribute as xs:QName) as xs:anyAtomicType? {
  data(xfi:concept-declaration($concept)/@*[node-name(.) eq $attribute])
};

(:~ True when the concept's type is, or derives from, a numeric type (decimal, float, double, fraction). :)
declare function xfi:is-numeric($concept as item()) as xs:boolean {
  let $decl := xfi:concept-declaration(xfi:concept-name($concept))
  let $types := xfi:type-ancestry(xfi:declared-type($decl))
  return xfi:is-fraction($concept)
    or $types = ("{http://www.w3.org/2001/XMLSchema}decimal", "{http://www.w3.org/2001/XMLSchema}float",
                 "{http://www.w3.org/2001/XMLSchema}double")
};

declare function xfi:is-non-numeric($concept as item()) as xs:boolean {
  not(xfi:is-numeric($concept))
};

(:~ True when the concept's type is, or derives from, xbrli:fractionItemType. :)
declare function xfi:is-fraction($concept as item()) as xs:boolean {
  let $decl := xfi:concept-declaration(xfi:concept-name($concept))
  return xfi:type-ancestry(xfi:declared-type($decl)) = "{http://www.xbrl.org/2003/instance}fractionItemType"
};

(:~ True when the type derives from the base type through the loaded schemas and the built-in types. :)
declare function xfi:isTypeDerivedFrom($type as xs:QName?, $base as xs:QName?) as xs:boolean {
  exists($type) and exists($base) and xfi:type-ancestry($type)[position() gt 1] = xfi:clark($base)
};

declare %private function xfi:declared-type($decl as element(xsd:element)?) as xs:QName? {
  if (exists($decl/@type)) then resolve-QName(normalize-space($decl/@type), $decl)
  else if (exists($decl/@substitutionGroup)) then
    xfi:declared-type(xfi:concept-declaration(resolve-QName(normalize-space($decl/@substitutionGroup), $decl)))
  else ()
};

(: The type and the types it derives from, nearest first, as {uri}local strings. :)
declare %private function xfi:type-ancestry($type as xs:QName?) as xs:string* {
  if (empty($type)) then ()
  else
    let $key := xfi:clark($type)
    let $definition := $xfi:schemas[string(@targetNamespace) eq namespace-uri-from-QName($type)]
      /(xsd:complexType | xsd:simpleType)[@name eq local-name-from-QName($type)][1]
    let $base := ($definition//(xsd:restriction | xsd:extension)/@base)[1]
    return
      if (exists($base)) then ($key, xfi:type-ancestry(resolve-QName(normalize-space($base), $base/..)))
      else if (map:contains($xfi:BUILT-IN-BASES, $key)) then ($key, xfi:type-ancestry-key($xfi:BUILT-IN-BASES($key)))
      else $key
};

declare %private function xfi:type-ancestry-key($key as xs:string) as xs:string* {
  ($key, if (map:contains($xfi:BUILT-IN-BASES, $key)) then xfi:type-ancestry-key($xfi:BUILT-IN-BASES($key)) else ())
};

(: ----------------------------------------------------------- relationships :)

(:~
 : The effective relationships (arcs) of the network of the link role (any link role when it is
 : empty) and arc role, along the axis from the source concept: child, descendant, parent,
 : ancestor or sibling; $generations 0 means all. The source xfi:root stands for the network's root
 : concepts (registry 90503).
 :)
declare function xfi:concept-relationships($source as xs:QName, $linkrole as xs:string?, $arcrole as xs:string,
    $axis as xs:string, $generations as xs:integer?) as element()* {
  let $arcs := xfi:arcs($linkrole, $arcrole)
  let $depth := if (empty($generations) or $generations le 0) then 1000000 else $generations
  let $sources := if ($source eq QName("http://www.xbrl.org/2008/function/instance", "root")) then xfi:roots($arcs) else $source
  return switch ($axis)
    case "child" return xfi:children($arcs, $sources)
    case "descendant" return xfi:descendants($arcs, $sources, $depth, ())
    case "parent" return xfi:parents($arcs, $sources)
    case "ancestor" return xfi:ancestors($arcs, $sources, $depth, ())
    case "sibling" return
      let $up := xfi:parents($arcs, $sources)
      return xfi:children($arcs, $up ! xfi:relationship-from-concept(.))[not(xfi:relationship-to-concept(.) = $sources)]
    default return error(xs:QName("xfie:invalidAxis"), "Unknown axis: " || $axis)
};

declare function xfi:concept-relationships($source as xs:QName, $linkrole as xs:string?, $arcrole as xs:string,
    $axis as xs:string) as element()* {
  xfi:concept-relationships($source, $linkrole, $arcrole, $axis, 0)
};

(:~ The concept at the from end of a relationship. :)
declare function xfi:relationship-from-concept($relationship as element()) as xs:QName? {
  xfi:locator-concept($relationship/../*[@xlink:label = $relationship/@xlink:from][1])
};

(:~ The concept at the to end of a relationship. :)
declare function xfi:relationship-to-concept($relationship as element()) as xs:QName? {
  xfi:locator-concept($relationship/../*[@xlink:label = $relationship/@xlink:to][1])
};

declare %private function xfi:children($arcs as element()*, $sources as xs:QName*) as element()* {
  for $arc in $arcs[xfi:relationship-from-concept(.) = $sources]
  order by number(($arc/@order, 1)[1])
  return $arc
};

declare %private function xfi:parents($arcs as element()*, $sources as xs:QName*) as element()* {
  for $arc in $arcs[xfi:relationship-to-concept(.) = $sources]
  order by number(($arc/@order, 1)[1])
  return $arc
};

declare %private function xfi:descendants($arcs as element()*, $sources as xs:QName*, $depth as xs:integer,
    $visited as xs:string*) as element()* {
  if ($depth le 0) then ()
  else
    for $arc in xfi:children($arcs, $sources)
    let $to := xfi:relationship-to-concept($arc)
    return ($arc, if (xfi:clark($to) = $visited) then ()
                  else xfi:descendants($arcs, $to, $depth - 1, ($visited, $sources ! xfi:clark(.))))
};

declare %private function xfi:ancestors($arcs as element()*, $sources as xs:QName*, $depth as xs:integer,
    $visited as xs:string*) as element()* {
  if ($depth le 0) then ()
  else
    for $arc in xfi:parents($arcs, $sources)
    let $from := xfi:relationship-from-concept($arc)
    return ($arc, if (xfi:clark($from) = $visited) then ()
                  else xfi:ancestors($arcs, $from, $depth - 1, ($visited, $sources ! xfi:clark(.))))
};

declare %private function xfi:roots($arcs as element()*) as xs:QName* {
  let $to := distinct-values($arcs ! xfi:clark(xfi:relationship-to-concept(.)))
  for $from in distinct-values($arcs ! xfi:clark(xfi:relationship-from-concept(.)))
  where not($from = $to)
  return QName(substring-before(substring($from, 2), "}"), substring-after($from, "}"))
};

(:
 : The effective arcs of a base set: of the arcs between the same concepts in the same link role
 : and arc role, only those of the highest priority count, and none when one of them prohibits.
 :)
declare %private function xfi:arcs($linkrole as xs:string?, $arcrole as xs:string) as element()* {
  for $arc in $xfi:linkbases/*[empty($linkrole) or $linkrole eq "" or @xlink:role = $linkrole]/*[@xlink:type = "arc"][@xlink:arcrole = $arcrole]
  let $key := string-join((string($arc/../@xlink:role), xfi:clark(node-name($arc/..)), xfi:clark(node-name($arc)),
                           string(xfi:relationship-from-concept($arc)), string(xfi:relationship-to-concept($arc))), "|")
  group by $key
  let $top := max($arc ! number((@priority, 0)[1]))
  let $best := $arc[number((@priority, 0)[1]) eq $top]
  where not($best/@use = "prohibited")
  return $best[1]
};

declare %private function xfi:locator-concept($locator as element()?) as xs:QName? {
  let $href := string($locator/@xlink:href)
  let $id := substring-after($href, "#")
  let $file := tokenize(substring-before($href, "#"), "/")[last()]
  let $schemas := if ($file eq "") then root($locator)/xsd:schema
                  else $xfi:schemas[tokenize(document-uri(root(.)), "/")[last()] eq $file]
  let $decl := (($schemas, $xfi:schemas)/xsd:element[@id eq $id])[1]
  return if (empty($decl)) then ()
         else QName(string($decl/../@targetNamespace), string($decl/@name))
};
