/*
 * Shows beside a rendered table the aspect constraints of a clicked cell: those of its column
 * (x axis), of its row (y axis) and of the table's z axis, merged per tag, later axes overriding.
 * jsonArrayConstraint = [x per table, y per table, z per parameter], written by the renderer.
 */
var selectedCell = null;

function mergeConstraints(target, source) {
	var tag, aspect;
	if (!source) {
		return;
	}
	for (tag in source) {
		if (source.hasOwnProperty(tag) && tag !== 'tagSelector') {
			if (!target[tag]) {
				target[tag] = {};
			}
			for (aspect in source[tag]) {
				if (source[tag].hasOwnProperty(aspect)) {
					if (aspect === 'dimension') {
						target[tag][aspect] = (target[tag][aspect] || []).concat(source[tag][aspect]);
					} else {
						target[tag][aspect] = source[tag][aspect];
					}
				}
			}
		}
	}
}

function escapeHtml(text) {
	return String(text).replace(/&/g, '&amp;').replace(/</g, '&lt;').replace(/>/g, '&gt;');
}

function constraintRow(tag, aspect, value) {
	return '<tr><td>' + escapeHtml(tag) + '</td><td>' + escapeHtml(aspect) + '</td><td>' + escapeHtml(value) + '</td></tr>';
}

function displayConstraints(rowKey, colKey, cellId, divId, tableIndex, parameterIndex) {
	var merged = {}, html, tag, aspect, i, dims;
	var x = jsonArrayConstraint[0][tableIndex];
	var y = jsonArrayConstraint[1][tableIndex];
	mergeConstraints(merged, jsonArrayConstraint[2][parameterIndex]);
	mergeConstraints(merged, y ? y[colKey] : null);
	mergeConstraints(merged, x ? x[rowKey] : null);

	html = '<table class="constraints"><tr><th>Tag</th><th>Aspect</th><th>Value</th></tr>';
	for (tag in merged) {
		if (merged.hasOwnProperty(tag)) {
			for (aspect in merged[tag]) {
				if (merged[tag].hasOwnProperty(aspect)) {
					if (aspect === 'dimension') {
						dims = merged[tag][aspect];
						for (i = 0; i < dims.length; i++) {
							html += constraintRow(tag, dims[i].dim, dims[i].mem);
						}
					} else {
						html += constraintRow(tag, aspect, merged[tag][aspect]);
					}
				}
			}
		}
	}
	html += '</table>';
	document.getElementById(divId).innerHTML = html;

	if (selectedCell) {
		selectedCell.className = '';
	}
	selectedCell = document.getElementById(cellId);
	selectedCell.className = 'selected';
}
