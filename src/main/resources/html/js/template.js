// Menu of the older report layout (html/html/abstract.html, shown in the "menu" frame of the
// home page): a menu entry shows its details and opens its page in the "body" frame. Paths are
// given relative to the home page, two folders above the menu.

function loadiframe(path, frameName) {
	var frame = parent.frames[frameName];
	if (frame) {
		frame.location.href = '../../' + path.trim();
	}
}

function HideAllShowOne(id) {
	var details = document.getElementsByClassName('vld-desc');
	for (var i = 0; i < details.length; i++) {
		details[i].style.display = 'none';
	}
	var shown = document.getElementById(id);
	if (shown) {
		shown.style.display = 'block';
	}
	loadiframe(id, 'body');
}

// Shows only the rows of one error code in the page of the body frame.
function showElementWithID(code) {
	var frame = parent.frames['body'];
	var rows = (frame ? frame.document : document).querySelectorAll('tr');
	for (var i = 0; i < rows.length; i++) {
		var head = rows[i].classList.contains('main-head');
		rows[i].style.display = (head || rows[i].classList.contains(code)) ? '' : 'none';
	}
}
